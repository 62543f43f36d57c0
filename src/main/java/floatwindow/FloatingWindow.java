/*
 * Sets up the window parameters for overlay views drawn above other apps and lazily fetches the
 * system WindowManager that adds, moves or removes them. The constructor computes the parameters
 * once, and a subclass can adjust them through a hook before they are stored. Subclasses then use
 * layoutParams and getWindowManager together.
 */
package floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import cn.mellator.integral.R;

public abstract class FloatingWindow {
    public WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    public final Context context;

    public FloatingWindow(Context context) {
        this.context = context;
        layoutParams = createLayoutParams(context);
    }

    public final WindowManager.LayoutParams createLayoutParams(Context context) {
        // The type passed here is replaced by the version check below, so only the format, flags,
        // gravity, size and animation set here carry over.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app behind. Not touch-modal, so touches
        // outside the panel pass through to what lies beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With START and TOP gravity, layoutParams.x and y are offsets from the top-left corner of
        // the screen.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.windowAnim;

        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // This hook runs from the superclass constructor, so an override still sees the subclass's
        // own fields unassigned.
        configureLayoutParams(context, params);
        return params;
    }

    public void configureLayoutParams(Context context, WindowManager.LayoutParams params) {

    }

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
