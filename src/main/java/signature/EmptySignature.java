/*
 * Provides a single shared Key that writes nothing into the disk-cache digest, so it adds no bytes
 * to any key it takes part in.
 */
package signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

    private static final EmptySignature instance;

    static {
        instance = new EmptySignature();
    }

    private EmptySignature() {

    }

    public static EmptySignature getInstance() {
        return instance;
    }

    public String toString() {
        return "EmptySignature";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
