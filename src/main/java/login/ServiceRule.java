/*
 * Finds installed account services and turns them into explicit intents for binding. findServices
 * queries the package manager for a region-specific action and drops excluded packages. It also
 * drops packages without version meta-data, and keeps the rest only when their region meta-data
 * matches the device region or is absent. It then narrows them to signature-listed packages,
 * falling back to a package-name prefix check when none match, and sorts the result with
 * ServiceVersionComparator. resolveIntent and getServiceIntent rerun the whole query on each call,
 * so setExcludedPackages must come first to take effect.
 */
package login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import app.account.AppInfoUtils;
import app.account.ManifestUtils;
import app.account.RegionUtils;
import app.account.ServiceVersionComparator;
import com.quamedex.bases.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServiceRule implements ServiceRuleApi
{
    /**
     * SHA-1 certificate fingerprints as colon-separated uppercase hex, matched by exact string
     * equality against AppInfoUtils.getSignatureSha1; Arrays.asList gives a fixed-size list, so
     * add or remove throws.
     */
    public static final List<String> sha1Whitelist;

    /**
     * Package names skipped during discovery; null or empty skips nothing.
     */
    public List<String> excludedPackages;

    @Override
    public ServiceRuleApi setExcludedPackages(List<String> excludedPackages)
    {
        // Keeps the caller's list by reference, so later changes to it affect the next lookup;
        // returns this for chaining.
        this.excludedPackages = excludedPackages;
        return this;
    }

    @Override
    public Intent resolveIntent(Context context)
    {
        // Index 0 is the first entry after sorting, so the comparator's order decides which
        // service is returned.
        return getServiceIntent(context, 0);
    }

    public List<Intent> findServices(Context context)
    {
        try {
            // The same flag selects the query action and is compared with each package's region
            // meta-data below.
            final boolean oversea = RegionUtils.isOverseas(context);
            final List<ResolveInfo> targetServices = context.getPackageManager().queryIntentServices(new Intent(getServiceAction(oversea)),0);
            List<ResolveInfo> accountServices = new ArrayList<>();
            for(ResolveInfo info : targetServices) {
                final String packageName = info.serviceInfo.packageName;
                LogUtils.debug("ServiceRule", "packageName %s", packageName);
                //排除异常的包名
                if(excludedPackages != null && excludedPackages.size() > 0 && excludedPackages.contains(packageName)){
                    LogUtils.error("ServiceRule", "abnormal package %s", packageName);
                    continue;
                }
                //先检测meta-data中有没有version信息
                if (TextUtils.isEmpty(ManifestUtils.getMetaData(context, packageName, "cn.mellator.account.android.version"))) {
                    continue;
                }
                //然后在检测是否与oversea标识匹配
                final String region = ManifestUtils.getMetaData(context, packageName, "cn.mellator.account.region");
                LogUtils.debug("ServiceRule", "meta data region %s", region);
                // Example: region "overseas" on an overseas device gives match true, equal to
                // oversea, so it is kept; any other non-empty value such as "china" is kept only
                // when oversea is false.
                if (!TextUtils.isEmpty(region)) {
                    boolean match = "overseas".equals(region);
                    if (match == oversea) {
                        accountServices.add(info);
                    }
                } else {
                    accountServices.add(info);
                }
            }
            //加入sha1白名单
            List<ResolveInfo> whiteServices = new ArrayList<>();
            for (ResolveInfo serviceInfo : accountServices) {
                final String sha1 = AppInfoUtils.getSignatureSha1(context, serviceInfo.serviceInfo.packageName);
                if (sha1Whitelist.contains(sha1)) {
                    LogUtils.debug("ServiceRule", "sha1 white %s -- %s", serviceInfo.serviceInfo.packageName, sha1);
                    whiteServices.add(serviceInfo);
                }
            }

            // The prefix check runs only when no candidate's signature matched, so one signature
            // match excludes every prefix-only package.
            if (whiteServices.size() == 0) {
                for (ResolveInfo serviceInfo : accountServices) {
                    if (serviceInfo.serviceInfo.packageName.startsWith("cn.mellator")
                        || serviceInfo.serviceInfo.packageName.startsWith("com.quamedex")
                        || serviceInfo.serviceInfo.packageName.startsWith("com.tw")) {
                        whiteServices.add(serviceInfo);
                    }
                }
            }

            if (whiteServices.size() > 0) {
                LogUtils.debug("ServiceRule", "have white package");
            }
            // Only services that passed the signature list or the name check are bound.
            accountServices = whiteServices;

            if (accountServices.size() > 0) {
                if (LogUtils.enabled) {
                    for (ResolveInfo serviceInfo : accountServices) {
                        LogUtils.debug("ServiceRule", "white package name %s", serviceInfo.serviceInfo.packageName);
                    }
                }
                // Sorts in place after filtering, so the comparator sees only the final
                // candidates.
                Collections.sort(accountServices, new ServiceVersionComparator(context));
                List<Intent> serviceIntents = new ArrayList<>(accountServices.size());
                for (ResolveInfo serviceInfo:accountServices) {
                    ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName,serviceInfo.serviceInfo.name);
                    // Every intent carries the domestic action even when the query used the
                    // overseas one; the explicit component selects the target.
                    Intent intent = new Intent("cn.mellator.account.service");
                    intent.setComponent(component);
                    serviceIntents.add(intent);
                }
                return serviceIntents;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ServiceRule", e, "getAllServiceIntent");
            Log.e("ServiceRule", "find target service error!!");
        }

        // Reached when no candidate survives or after an exception; callers get null rather than
        // an empty list.
        return null;
    }

    /**
     * Used only as the action for the package manager query.
     */
    public String getServiceAction(boolean overseas)
    {
        return overseas ? "cn.mellator.account.overseas.service" : "cn.mellator.account.service";
    }

    public Intent getServiceIntent(Context context, int index)
    {
        List<Intent> serviceIntents = findServices(context);
        LogUtils.debug("ServiceRule", "target service index %s", index);
        // Example: with two intents, index 1 returns the second and index 2 returns null; a
        // negative index passes this check and throws from get.
        if (serviceIntents != null && serviceIntents.size() > index) {
            return serviceIntents.get(index);
        } else {
            return null;
        }
    }

    static {
        sha1Whitelist = Arrays.asList(
                "F1:A5:4A:3F:02:4A:8D:1B:74:D1:FF:1F:74:D3:BE:66:ED:79:31:2E",
                "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0",
                "17:6F:F1:C5:6C:7E:E5:D2:E8:7D:D0:9A:24:CF:FD:FE:0A:D3:54:0C",
                "CE:B2:42:88:A1:73:64:C5:33:A3:CB:79:08:24:6D:6B:9C:AD:7A:D0",
                "23:4E:BC:5B:D4:E8:F9:02:7E:3A:D9:0F:AB:84:02:57:B2:61:7B:EA",
                "8C:74:41:31:AA:2B:35:0F:8B:27:C8:29:6D:BE:F5:EE:86:07:11:D6",
                "79:09:E7:A0:33:F0:6A:D0:E1:FF:CA:53:11:90:31:7A:D0:47:FA:6C",
                "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0"
        );
    }
}
