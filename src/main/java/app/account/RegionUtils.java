/*
 * Caches the app's region as a static int: -1 until set, 1 for overseas, 0 otherwise. The value
 * comes from a manifest meta-data entry or is forced by setOverseas; getRegion requires one of
 * these to have run, while isOverseas initialises on demand.
 */
package app.account;

import android.content.Context;

import com.quamedex.bases.utils.LogUtils;

public abstract class RegionUtils {

    private static final String META_DATA = "cn.mellator.account.region";
    private static final String OVERSEAS_REGION = "overseas";
    public static int region = -1;

    public static void initRegion(Context context) {
        // Any meta-data value other than exactly "overseas", a missing one included, maps to 0.
        region = OVERSEAS_REGION.equals(ManifestUtils.getMetaData(context, META_DATA)) ? 1 : 0;
    }

    /**
     * Throws until initRegion or setOverseas has run.
     */
    public static int getRegion() {
        if (region == -1) {
            throw new IllegalArgumentException("region must init first");
        }
        return region;
    }

    public static void setOverseas(boolean isOverseas) {
        region = isOverseas ? 1 : 0;
    }

    public static boolean isOverseas(Context context) {
        if (region < 0) {
            initRegion(context);
        }
        if (region >= 0) {
            return region == 1;
        }
        LogUtils.info("RegionUtils", "region %s", region);
        return false;
    }
}
