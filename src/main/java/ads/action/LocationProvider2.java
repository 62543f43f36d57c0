/*
 * Supplies a current Location on request.
 */
package ads.action;

import android.location.Location;

public interface LocationProvider2 {
    Location getLocation();
}
