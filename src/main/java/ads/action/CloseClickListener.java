/*
 * Closes the image dialog from the close button. Cancelling also runs the dismiss listener that
 * restores system UI.
 */
package ads.action;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

    private final CloseButtonRunnable buttonRunnable;

    public CloseClickListener(CloseButtonRunnable buttonRunnable) {
        this.buttonRunnable = buttonRunnable;
    }

    @Override
    public void onClick(View v) {
        if (buttonRunnable.animRunnable.dialog.isShowing()) {
            buttonRunnable.animRunnable.dialog.cancel();
        }
    }
}
