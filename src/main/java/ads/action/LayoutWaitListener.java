/*
 * Debounces layout passes of the dialog content. Each pass cancels and reschedules the removal
 * check, so the reveal runs only after layout has been quiet for the delay.
 */
package ads.action;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class LayoutWaitListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ImageDialogCallback callback;
    final FrameLayout layout;
    final View anchor;
    private final boolean animationsEnabled;
    private final Runnable layoutCheck;
    final Runnable onReady;
    ViewTreeObserver.OnGlobalLayoutListener listener;
    private int retryCount;

    public LayoutWaitListener(ImageDialogCallback callback, FrameLayout layout, View anchor, Runnable onReady) {
        this.callback = callback;
        this.layout = layout;
        this.anchor = anchor;
        this.onReady = onReady;
        // Kept as a field so RemoveLayoutRunnable can unregister this exact instance.
        this.listener = this;
        retryCount = 0;
        animationsEnabled = callback.handler.checkAnimationsEnabled();
        layoutCheck = new RemoveLayoutRunnable(this);
    }

    @Override
    public void onGlobalLayout() {
        int delay;
        layout.removeCallbacks(layoutCheck);
        // Each pass shortens the wait by 100 ms: with animations on it goes 500, 400, 300 and so
        // on. The delay reaches zero on the sixth pass with animations, or the fourth without, so
        // continual layout cannot postpone the reveal forever.
        delay = (animationsEnabled ? 500 : 300) - retryCount++ * 100;
        layout.postDelayed(layoutCheck, delay);
    }
}
