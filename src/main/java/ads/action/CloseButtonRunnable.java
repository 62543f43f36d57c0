/*
 * Adds a close button at the top-right corner of the shown image with a grow-and-turn animation.
 * It also makes taps on the dimmed area around the image dismiss the dialog.
 */
package ads.action;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quamedex.bases.ad.R;
import com.quamedex.bases.utils.ViewUtils;

class CloseButtonRunnable implements Runnable {

    final ImageAnimRunnable animRunnable;

    public CloseButtonRunnable(ImageAnimRunnable animRunnable) {
        this.animRunnable = animRunnable;
    }

    @Override
    public void run() {
        RectF imageRect = new RectF();
        // Mapping an empty rect yields only the matrix translation, which is the drawable's inset
        // inside its view. With FIT_CENTER the right inset equals the left one, so right serves as
        // the end inset.
        animRunnable.image.getImageMatrix().mapRect(imageRect);

        ImageView closeButton = new ImageView(animRunnable.activity);
        closeButton.setImageResource(R.drawable.lib_adv_close);
        closeButton.setOnClickListener(new CloseClickListener(this));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(animRunnable.margin, animRunnable.margin, Gravity.END);
        // The button is margin pixels square and offset by half of that plus the inset, so its
        // centre falls on the drawable's corner. Example: margin 132 px and inset 0 puts the
        // centre 132 px in, exactly at the image view's edge.
        params.setMargins(0, (int) (animRunnable.margin / 2 + imageRect.top), (int) (animRunnable.margin / 2 + imageRect.right), 0);
        animRunnable.layout.addView(closeButton, params);

        ViewUtils.expandTouchArea(closeButton, 30);
        // The button starts invisible and rotated, then over 300 ms grows to full size while
        // turning a quarter turn.
        closeButton.setScaleX(0);
        closeButton.setScaleY(0);
        closeButton.setRotation(180);
        closeButton.animate().scaleX(1).scaleY(1).rotation(270).setDuration(300).start();

        // The image view is clickable, so only taps outside it reach this listener.
        animRunnable.layout.setOnClickListener(new OverlayClickListener(this));
    }
}
