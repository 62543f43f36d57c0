/*
 * Text view that fades to pressedAlpha while pressed and returns to full opacity when released.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoPressTextView extends AutoTextView {

    public float pressedAlpha = 0.3f;

    public AutoPressTextView(Context context) {
        super(context);
    }

    public AutoPressTextView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AutoPressTextView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Evaluated again on every drawable state change; the default 0.3 draws the text at 30%
        // opacity while pressed.
        setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }
}
