/*
 * An image view that fades to 30% alpha while pressed and, once given a click listener, accepts
 * touches 10 dp beyond its top and bottom and 15 dp beyond its sides, through a touch delegate on
 * its parent.
 */
package com.quamedex.api.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PressImageView extends AppCompatImageView {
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
        // Runs after the superclass refresh so that isPressed already reflects the new drawable
        // state.
        ViewHelper.updatePressedAlpha(this);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        ViewHelper.expandTouchArea(this, 10, 10, 15, 15);
    }
}
