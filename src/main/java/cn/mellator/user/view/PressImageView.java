/*
 * Image view that dims to pressedAlpha while pressed and returns to full opacity on release.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Description: 按压时设置透明度
 */
public class PressImageView extends ImageView {
    public float pressedAlpha = 0.3f;

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable-state change, so alpha follows the pressed state, e.g. 0.3 while
        // held and 1.0 after release.
        this.setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }
}
