/*
 * Reads application meta-data values from the package manager as strings, either for this app or
 * for a named package.
 */
package app.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class ManifestUtils {
    /**
     * Delegates using this app's own package name.
     */
    public static String getMetaData(Context context, String key) {
        return getMetaData(context, context.getPackageName(), key);
    }

    /**
     * The same, for the named package's application meta-data.
     */
    public static String getMetaData(Context context, String packageName, String key) {
        // Starting from "" means an unknown package, a missing meta-data bundle and a missing key
        // all return an empty string.
        String data = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                Object obj = applicationInfo.metaData.get(key);
                if (obj != null) {
                    // String.valueOf turns non-string values into text, e.g. an integer 3 becomes
                    // "3".
                    data = String.valueOf(obj);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }
}
