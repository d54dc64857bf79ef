package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

/**
 * Static-only helper that keeps one version key per package name for the life of the process.
 */
public abstract class AppVersionSignature {

    private static final ConcurrentMap cache;

    static {
        ConcurrentHashMap concurrentHa = new ConcurrentHashMap();
        cache = (ConcurrentMap)concurrentHa;
    }

    /**
     * Returns null when the own package cannot be found, after logging the error.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String name = context.getPackageName();
            return packageManager.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot resolve info for");
            sb.append(context.getPackageName());
            String message = sb.toString();
            Log.e((String)"AppVersionSignature", (String)message, (Throwable)e);
            return null;
        }
    }

    private static Key createSignature(Context context) {
        PackageInfo packageInfo = AppVersionSignature.getPackageInfo(context);
        String name = AppVersionSignature.getVersion(packageInfo);
        return new ObjectKey((Object)name);
    }

    /**
     * versionCode becomes its decimal string, so 42 gives "42".
     */
    private static String getVersion(PackageInfo packageInfo) {
        String str;
        if (packageInfo != null) {
            str = String.valueOf(packageInfo.versionCode);
        } else {
            // no version known: a random value keeps the key unique
            str = UUID.randomUUID().toString();
        }
        return str;
    }

    /**
     * Two racing callers may each build a key. putIfAbsent keeps the first stored one and both
     * return it, so even a random fallback stays stable per package.
     */
    public static Key getSignature(Context context) {
        ConcurrentMap concurrentMa = cache;
        String name = context.getPackageName();
        Key signature = (Key)concurrentMa.get(name);
        if (signature == null) {
            signature = (Key)createSignature(context);
            String name2 = context.getPackageName();
            Key previous = (Key)concurrentMa.putIfAbsent(name2, signature);
            if (previous != null) {
                signature = previous;
            }
        }
        return signature;
    }

}
