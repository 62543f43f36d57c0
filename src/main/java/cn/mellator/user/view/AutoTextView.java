/*
 * A TextView whose layout params, padding, minimum sizes, maximum width, line spacing,
 * compound-drawable padding and text size are passed through the shared ScreenAdapter instance
 * before reaching the superclass. Every constructor ends in initAttributes, which re-applies the
 * text size and padding already loaded from XML so those pass through the same adaptation. Layout
 * params and padding are adapted only on their first assignment; the other setters adapt on every
 * call. None of the setters here consult enabledAutoFit, so within this class it changes only what
 * getEnabledAutoFit returns.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

/**
 * 改变自身宽高以及padding和字体大小以适应屏幕的TextView
 */
public class AutoTextView extends TextView implements AutoFitView {

    public boolean enabledAutoFit = true;
    public boolean square = false;
    // padding and layout params are scaled only on their first assignment
    public int paddingApplied = 0, layoutParamsApplied = 0;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    /**
     * 初始化
     * @param context context
     * @param attrs   attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // getTextSize returns pixels; the one-argument setTextSize truncates them to an int and
        // adapts them, e.g. 14.7 becomes 14 before ScreenAdapter sees it. This runs before the
        // auto-fit flags are read.
        setTextSize(getTextSize());
        enabledAutoFit = ScreenAdapter.getInstance().readAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().readSquareFlag(context, attrs);
        // Field initializers run after the super constructor returns, so paddingApplied is 0 here;
        // this call adapts the XML padding and uses up the one-time adaptation.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean getEnabledAutoFit() {
        return enabledAutoFit;
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        // Adapted on every call with scaleHeight2, the same method used for text size.
        super.setCompoundDrawablePadding(ScreenAdapter.getInstance().scaleHeight2(this, pad));
    }

    public void setEnabledAutoFit(boolean enabledAutoFit) {
        this.enabledAutoFit = enabledAutoFit;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (layoutParamsApplied == 0) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Only the extra spacing is adapted, after truncation to an int; the multiplier passes
        // unchanged.
        super.setLineSpacing(ScreenAdapter.getInstance().scaleHeight(getContext(), (int) add), mult);
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        // These two values are passed through untouched; any other width goes through the Context
        // overload of scaleWidth with its boolean set to true.
        if (maxPixels != -1 && maxPixels != Integer.MAX_VALUE) {
            super.setMaxWidth(ScreenAdapter.getInstance().scaleWidth(getContext(), maxPixels, true));
        } else {
            super.setMaxWidth(maxPixels);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(ScreenAdapter.getInstance().scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(ScreenAdapter.getInstance().scaleWidth(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingApplied == 0) {
            super.setPadding(ScreenAdapter.getInstance().scaleWidth(this, left),
                    ScreenAdapter.getInstance().scaleHeight(this, top),
                    ScreenAdapter.getInstance().scaleWidth(this, right),
                    ScreenAdapter.getInstance().scaleHeight(this, bottom));
            paddingApplied++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setTextSize(float size) {
        // Treats the argument as a raw value, truncates it to an int, adapts it and applies the
        // result in pixels; the two-argument form below does no adapting, so callers that pass a
        // unit bypass ScreenAdapter.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().scaleHeight2(this,(int) size));
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The value is converted from the given unit to pixels before it is set.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
    }
}
