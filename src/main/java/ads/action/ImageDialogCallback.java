/*
 * Receives the loaded ad image for an open dialog and adds it, hidden, to the dialog content. It
 * then waits for layout to settle before revealing the image. All views are held weakly; if the
 * dialog, activity, layout or image is gone when the load finishes, the dialog is dismissed and
 * nothing is shown.
 */
package ads.action;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

class ImageDialogCallback extends AdManager.DrawableTarget {

    final AdActionHandler handler;
    private final String url;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Dialog> dialogRef;
    private final WeakReference<FrameLayout> layoutRef;
    private final WeakReference<ProgressBar> anchorRef;

    public ImageDialogCallback(AdActionHandler handler, String url, WeakReference<Activity> activityRef, WeakReference<Dialog> dialogRef, WeakReference<FrameLayout> layoutRef, WeakReference<ProgressBar> anchorRef) {
        this.handler = handler;
        this.url = url;
        this.activityRef = activityRef;
        this.dialogRef = dialogRef;
        this.layoutRef = layoutRef;
        this.anchorRef = anchorRef;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onLoaded(Drawable image) {
        Activity activity = activityRef.get();
        final Dialog dialog = dialogRef.get();
        final FrameLayout layout = layoutRef.get();
        // A null image, such as a failed load, closes the dialog rather than leaving the spinner
        // running.
        if (dialog == null || activity == null || image == null || layout == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // 44 dp in pixels, for example 132 px at density 3. It sets both the image's inset on
        // every side and the close button's size.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());

        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(image);
        // The image stays hidden until layout settles and the spinner is removed, so it never
        // appears over the spinner.
        imageView.setVisibility(View.INVISIBLE);
        // Clicks on the image are consumed here, keeping them from reaching the overlay's dismiss
        // listener.
        imageView.setClickable(true);

        // An animated drawable has to be started to play.
        if (image instanceof Animatable) {
            ((Animatable) image).start();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        layout.addView(imageView, params);

        // This can be null if the spinner was collected; later steps check for that.
        View anchorView = anchorRef.get();
        Runnable onReady = new ImageAnimRunnable(this, anchorView, imageView, activity, dialog, margin, layout);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWaitListener(this, layout, anchorView, onReady));
    }
}
