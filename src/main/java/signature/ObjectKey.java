/*
 * Wraps one non-null object as a cache Key whose equality and hash come straight from that object.
 */
package signature;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    private final Object key;

    public ObjectKey(Object object) {
        this.key = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.key.equals(((ObjectKey) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.key + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest uses only the object's toString in Key.CHARSET, so two unequal objects with
        // the same text feed identical bytes.
        messageDigest.update(this.key.toString().getBytes(Key.CHARSET));
    }

}
