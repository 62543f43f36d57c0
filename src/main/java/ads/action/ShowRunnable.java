/*
 * Opens the image dialog on the activity launched for it, with finish set to true so dismissing
 * the dialog closes that activity.
 */
package ads.action;

import android.app.Activity;

class ShowRunnable implements Runnable {

    private final ActivityShowListener listener;
    private final Activity activity;

    public ShowRunnable(ActivityShowListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        listener.handler.openImageDialog(listener.adManager, listener.url, activity, true);
    }
}
