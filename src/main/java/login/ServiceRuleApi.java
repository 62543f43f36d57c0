/*
 * Supplies the intent used to reach the service, with a chainable setter for packages to exclude.
 */
package login;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface ServiceRuleApi
{
    ServiceRuleApi setExcludedPackages(List<String> excludedPackages);

    Intent resolveIntent(Context context);
}
