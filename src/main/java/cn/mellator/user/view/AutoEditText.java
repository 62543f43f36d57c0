/*
 * Edit text that resizes its padding, layout params, minimum size, compound drawable padding and
 * text size through the ScreenAdapter singleton. Padding and layout params are scaled only once,
 * tracked by two counters, so values read back and set again are not scaled twice. When
 * autoFitEnabled is false, most of this scaling is skipped, but minimum width and height are
 * scaled on every call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

public class AutoEditText extends EditText implements AutoFitView {

    public boolean autoFitEnabled = true;
    public boolean square = false;
    /**
     * Each counter goes from 0 to 1 at its first scaled call and is never reset, so later
     * setPadding or setLayoutParams calls pass values through unchanged.
     */
    public int paddingAdjusted = 0;
    public int layoutParamsAdjusted = 0;

    public AutoEditText(Context context) {
        super(context);
    }

    public AutoEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit text style keeps the standard editable text styling when the
        // view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAutoFitAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    public final void readAutoFitAttributes(Context context, AttributeSet attrs) {
        // Applies the current padding again while autoFitEnabled still holds its initial true, so
        // padding from XML is scaled once here, before the flags are read from attrs.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        autoFitEnabled = ScreenAdapter.getInstance().readAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().readSquareFlag(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return autoFitEnabled;
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        if (autoFitEnabled) {
            pad = ScreenAdapter.getInstance().scaleHeight2(this, pad);
        }
        super.setCompoundDrawablePadding(pad);
    }

    public void setEnabledAutoFit(boolean autoFitEnabled) {
        this.autoFitEnabled = autoFitEnabled;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (layoutParamsAdjusted == 0 && autoFitEnabled) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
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

    @Override
    public void setTextSize(float size) {
        if (autoFitEnabled) {
            // The size is cast to int before scaling, so a size such as 14.5 is scaled as 14, and
            // the result is applied as pixels.
            size = ScreenAdapter.getInstance().scaleHeight2(this, (int) size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The unit argument is not used: size is always applied as pixels, so callers pass values
        // that are already in pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
