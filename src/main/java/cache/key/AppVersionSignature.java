/*
 * Builds one Glide cache key per package from the app's installed version code and memoizes it in
 * a shared concurrent map keyed by package name. getSignature checks the map first; on a miss,
 * createSignature looks up the PackageInfo through getPackageInfo2 and wraps the version string in
 * an ObjectKey.
 */
package cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A lazy utility for fetching and caching package version signatures from packages.
 */
public abstract class AppVersionSignature {

    public static final ConcurrentMap cache = new ConcurrentHashMap<>();

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            String msg = "Cannot resolve info for" + context.getPackageName();
            Log.e("AppVersionSignature", msg, e);
        }
        return null;
    }

    public static String getVersionString(PackageInfo packageInfo) {
        // A failed lookup gives null, and then a random UUID is used, so the key matches nothing
        // from earlier runs; a version code of 42 yields the id "42".
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @SuppressWarnings("unchecked")
    public static Key getSignature(Context context) {
        Key result;
        String packageName = context.getPackageName();
        result = (Key) cache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles a race: if another thread stored a key first, that one is
            // returned, so every caller for a package ends up with the same key object.
            Key toCache = (Key) cache.putIfAbsent(packageName, result);
            if (toCache != null) {
                result = toCache;
            }
        }

        return result;
    }

    public static Key createSignature(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return new ObjectKey(getVersionString(info));
    }
}
