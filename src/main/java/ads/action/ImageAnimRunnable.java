/*
 * Reveals the loaded image once layout has settled, then adds the close button after 300 ms. It
 * holds the activity, dialog, image, layout and margin that the close-button classes read.
 */
package ads.action;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ImageAnimRunnable implements Runnable {

    private final ImageDialogCallback callback;
    private final View anchor;
    final ImageView image;
    final Activity activity;
    final Dialog dialog;
    final int margin;
    final FrameLayout layout;

    public ImageAnimRunnable(ImageDialogCallback callback, View anchor, ImageView image, Activity activity, Dialog dialog, int margin, FrameLayout layout) {
        this.callback = callback;
        this.anchor = anchor;
        this.image = image;
        this.activity = activity;
        this.dialog = dialog;
        this.margin = margin;
        this.layout = layout;
    }

    @Override
    public void run() {
        // The anchor may be null if its weak reference was cleared. It also already lacks a parent
        // when RemoveLayoutRunnable removed it first, so the check avoids a second removal.
        if (anchor != null && anchor.getParent() != null) {
            ((ViewGroup) anchor.getParent()).removeView(anchor);
        }
        image.setVisibility(View.VISIBLE);

        image.postDelayed(new CloseButtonRunnable(this), 300);
    }
}
