/*
 * Builds one cache key per application package from its version code and keeps it for the life of
 * the process. On a cache miss, getSignature derives the key through getPackageInfo, getVersion
 * and createSignature.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public abstract class AppVersionSignature {

    /**
     * Maps package name to Key and never drops entries, which also keeps a random fallback key
     * stable within one process.
     */
    private static final ConcurrentMap cache;

    static {
        cache = new ConcurrentHashMap();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    private static Key createSignature(Context context) {
        return new ObjectKey(AppVersionSignature.getVersion(AppVersionSignature.getPackageInfo(context)));
    }

    private static String getVersion(PackageInfo packageInfo) {
        if (packageInfo != null) {
            return String.valueOf(packageInfo.versionCode);
        } else {
            // no version known: a random value keeps the key unique
            return UUID.randomUUID().toString();
        }
    }

    public static Key getSignature(Context context) {
        String name = context.getPackageName();
        Key signature = (Key)cache.get(name);
        if (signature == null) {
            signature = createSignature(context);
            // putIfAbsent settles races. When two threads miss at once, both build a key, but the
            // first insert wins and the other thread takes the stored key, so every caller ends up
            // with one instance.
            Key previous = (Key)cache.putIfAbsent(name, signature);
            if (previous != null) {
                signature = previous;
            }
        }
        return signature;
    }

}
