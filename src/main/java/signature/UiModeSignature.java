/*
 * Combines the night-mode part of the current configuration with the app-version key, so cached
 * entries differ between light and dark modes and between app versions.
 */
package signature;

import android.content.Context;
import android.content.res.Configuration;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class UiModeSignature implements Key {

    private final int uiMode;

    private final Key signature;

    private UiModeSignature(int uiMode, Key signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    public static Key create(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // keep only the night-mode bits of the configuration
        return new UiModeSignature(uiMode & Configuration.UI_MODE_NIGHT_MASK, AppVersionSignature.getSignature(context));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) obj;
            return this.signature.equals(other.signature) && this.uiMode == other.uiMode;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.signature, this.uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.signature.updateDiskCacheKey(messageDigest);
        // The app-version bytes go in first, then the mode as four big-endian bytes; changing this
        // order changes every digest. For example, a uiMode of 0x21 (normal type plus night-yes)
        // is masked to 0x20 and written as 00 00 00 20.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }

}
