/*
 * Turns an implicit service Intent into an explicit one by asking the PackageManager which
 * services match it. A copy of the intent gets the component of the single match; when no service
 * or several services match, null is returned instead.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public abstract class ExplicitIntents {

    public static Intent resolveExplicitIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
        // Exactly one match is required, so ambiguous intents are refused rather than resolved to
        // an arbitrary service.
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
            ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            // Copying leaves the caller's intent unchanged.
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }
}
