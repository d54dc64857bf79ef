package signature;

import com.bumptech.glide.util.Preconditions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    private final Object key;

    /**
     * The wrapped object must be non-null. equals and hashCode delegate to it.
     */
    public ObjectKey(Object object) {
        Object object1 = Preconditions.checkNotNull(object);
        this.key = object1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            ObjectKey ObjectKe = (ObjectKey) obj;
            return this.key.equals((Object)ObjectKe.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    public String toString() {
        String prefix = "ObjectKey{object=";
        Object key = this.key;
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(key);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key comes from toString encoded with Key.CHARSET. Objects that print alike get
        // the same digest even when equals says they differ.
        String objectStr = this.key.toString();
        Charset CHARSET = Key.CHARSET;
        byte[] bytes = objectStr.getBytes(CHARSET);
        messageDigest.update(bytes);
    }

}
