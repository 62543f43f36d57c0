/*
 * Wraps RelativeLayout so its layout params, padding and minimum width and height pass through the
 * shared ScreenAdapter instance before reaching the superclass. The two- and three-argument
 * constructors read the auto-fit and square flags from the XML attributes through ScreenAdapter;
 * the one-argument constructor skips that and keeps the field defaults, auto-fit on and not
 * square. While auto-fit is on, layout params and padding are adapted only on their first call and
 * later calls pass values through unchanged; minimum sizes are adapted on every call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

public class AutoRelativeLayout extends RelativeLayout implements AutoFitView {

    public boolean enabledAutoFit = true;
    public boolean square = false;
    // padding and layout params are scaled only on their first assignment
    public int paddingApplied = 0, layoutParamsApplied = 0;

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    /**
     * Because it is final, the constructor always runs this version and never a subclass override.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        enabledAutoFit = ScreenAdapter.getInstance().readAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().readSquareFlag(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    /**
     * Adapts the params even when auto-fit is off, and marks layout params as applied so a later
     * setLayoutParams call passes its argument through raw.
     */
    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        layoutParamsApplied = 1;
        super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The counter only rises when adapting happens, so a first call made with auto-fit off
        // leaves it at 0, and a later call after re-enabling auto-fit is still adapted.
        if (enabledAutoFit && layoutParamsApplied == 0) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // There is no once-only counter here, so each call adapts the raw value it receives.
        super.setMinimumHeight(
                enabledAutoFit ? ScreenAdapter.getInstance().scaleHeight(this, minHeight) :
                        minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(
                enabledAutoFit ? ScreenAdapter.getInstance().scaleWidth(this, minWidth) :
                        minWidth);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (enabledAutoFit && paddingApplied == 0) {
            super.setPadding(ScreenAdapter.getInstance().scaleWidth(this, left),
                    ScreenAdapter.getInstance().scaleHeight(this, top),
                    ScreenAdapter.getInstance().scaleWidth(this, right),
                    ScreenAdapter.getInstance().scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
