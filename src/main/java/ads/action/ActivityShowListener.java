/*
 * Handles the case where the image ad arrived with no activity on screen. Once the ad manager
 * reports an activity ready, the image dialog is opened on it through a post to its decor view.
 * ShowRunnable then opens the dialog with finish set to true.
 */
package ads.action;

import android.app.Activity;
import android.view.View;

import com.quamedex.bases.ad.BaseActivity;

class ActivityShowListener implements AdManager.ActivityTarget {

    final AdActionHandler handler;
    final AdManager adManager;
    final String url;

    public ActivityShowListener(AdActionHandler handler, AdManager adManager, String url) {
        this.handler = handler;
        this.adManager = adManager;
        this.url = url;
    }

    @Override
    public void onActivityReady(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        ShowRunnable runnable = new ShowRunnable(this, activity);
        decor.post(runnable);
    }

    @Override
    public String target() {
        return BaseActivity.class.getCanonicalName();
    }
}
