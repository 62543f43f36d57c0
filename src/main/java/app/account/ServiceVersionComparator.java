/*
 * Orders resolved services by a version string each declares in its app's manifest meta-data,
 * highest version first. compare casts both arguments to ResolveInfo and hands them to
 * compareVersion, which looks up both packages, compares the dotted versions numerically and
 * breaks ties by package name in reverse order. Missing meta-data, a missing version or any lookup
 * or parse failure makes the pair compare equal.
 */
package app.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;

import java.util.Comparator;

public class ServiceVersionComparator implements Comparator {

    /**
     * Used for PackageManager lookups on every comparison.
     */
    public Context context;

    public ServiceVersionComparator(Context context) {
        this.context = context;
    }

    public int compareVersion(ResolveInfo o1, ResolveInfo o2) {
        try {
            PackageManager pm = context.getPackageManager();

            String pkgName2 = o2.serviceInfo.applicationInfo.packageName;
            String pkgName1 = o1.serviceInfo.applicationInfo.packageName;

            ApplicationInfo appInfo1 = pm.getApplicationInfo(pkgName1, PackageManager.GET_META_DATA);
            ApplicationInfo appInfo2 = pm.getApplicationInfo(pkgName2, PackageManager.GET_META_DATA);

            if (appInfo1.metaData == null || appInfo2.metaData == null) {
                return 0;
            }
            String sdkVer1 = appInfo1.metaData.getString("cn.mellator.account.android.version");
            String sdkVer2 = appInfo2.metaData.getString("cn.mellator.account.android.version");


            // E.g. "2.0" against "1.9.9": compareParts gives 1, so -1 is returned and the first
            // service sorts ahead.
            if (!TextUtils.isEmpty(sdkVer1) && !TextUtils.isEmpty(sdkVer2)) {

                // Versions are compared number by number between the dots, so "1.3.0" ranks
                // higher than "1.2.10".
                LogUtils.debug("ServiceComparable", "sdkVersion %s-%s anotherSdkVersion %s-%s", appInfo1, sdkVer1, appInfo2, sdkVer2);

                int versionOrder = compareParts(sdkVer1, sdkVer2);
                if (versionOrder == 0) {
                    // Equal versions such as "1.2" and "1.2.0" fall back to package names in
                    // reverse order, so ties still get a fixed order.
                    return pkgName2.compareTo(pkgName1);
                } else if (versionOrder < 0) {
                    return 1;
                }
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Also reached for packages that are not installed and for non-numeric parts, which
            // make Integer.parseInt throw.
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns -1, 0 or 1 by comparing part by part as ints, a missing trailing part counting as 0;
     * "1.2" against "1.10" compares 2 with 10 and returns -1.
     */
    private static int compareParts(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareVersion((ResolveInfo) o1, (ResolveInfo) o2);
    }
}
