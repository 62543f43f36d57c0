/*
 * Dismisses the image dialog when the dimmed area around the image is tapped. This runs the
 * dismiss listener, which restores system UI and may finish the activity.
 */
package ads.action;

import android.view.View;

class OverlayClickListener implements android.view.View.OnClickListener {

    private final CloseButtonRunnable buttonRunnable;

    public OverlayClickListener(CloseButtonRunnable buttonRunnable) {
        this.buttonRunnable = buttonRunnable;
    }

    @Override
    public void onClick(View v) {
        buttonRunnable.animRunnable.dialog.dismiss();
    }
}
