/*
 * Image view that fades to pressedAlpha while pressed and returns to full opacity when released,
 * on top of the scaling done by AutoImageView.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoPressImageView extends AutoImageView {

    public float pressedAlpha = 0.3f;

    public AutoPressImageView(Context context) {
        super(context);
    }

    public AutoPressImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AutoPressImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Evaluated again on each drawable state change; the default 0.3 draws the image at 30%
        // opacity while pressed.
        setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }
}
