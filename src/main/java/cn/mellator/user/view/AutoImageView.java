/*
 * Image view that scales its padding, layout params and minimum size through the ScreenAdapter
 * singleton. Padding and layout params are scaled only on their first call made while
 * autoFitEnabled is true, tracked by two counters, and later calls pass values through. Minimum
 * width and height are scaled on every call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

public class AutoImageView extends ImageView implements AutoFitView {

    public boolean autoFitEnabled = true;
    public boolean square = false;
    /**
     * Each counter goes from 0 to 1 at the first scaled call and is never reset, so a view is
     * scaled only once even when its params are replaced.
     */
    public int paddingAdjusted = 0;
    public int layoutParamsAdjusted = 0;

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAutoFitAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    public final void readAutoFitAttributes(Context context, AttributeSet attrs) {
        // Runs while autoFitEnabled still holds its initial true, so padding from XML attributes
        // is scaled once before the flags are read from attrs.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        autoFitEnabled = ScreenAdapter.getInstance().readAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().readSquareFlag(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return autoFitEnabled;
    }

    public void setEnabledAutoFit(boolean autoFitEnabled) {
        this.autoFitEnabled = autoFitEnabled;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // If auto-fit is off at the first call the counter stays 0, so turning it on later scales
        // the next params that are set.
        if (layoutParamsAdjusted == 0 && autoFitEnabled) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // This scaling ignores autoFitEnabled.
        super.setMinimumHeight(ScreenAdapter.getInstance().scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(ScreenAdapter.getInstance().scaleWidth(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingAdjusted == 0 && autoFitEnabled) {
            super.setPadding(ScreenAdapter.getInstance().scaleWidth(this, left),
                    ScreenAdapter.getInstance().scaleHeight(this, top),
                    ScreenAdapter.getInstance().scaleWidth(this, right),
                    ScreenAdapter.getInstance().scaleHeight(this, bottom));
            paddingAdjusted++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }
}
