/*
 * Linear layout that scales its padding, layout params and minimum size through the ScreenAdapter
 * singleton. setPadding and setLayoutParams scale only on their first call, tracked by two
 * counters, and they do so even when autoFitEnabled is false; the flag is only read from attrs and
 * reported through getEnabledAutoFit. setAutoLayoutParams scales its argument directly and marks
 * the params as done, so a following setLayoutParams passes its value through.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

public class AutoLinearLayout extends LinearLayout implements AutoFitView {

    public boolean autoFitEnabled = true;
    public boolean square = false;
    public int paddingAdjusted = 0;
    /**
     * Each counter goes from 0 to 1 and is never reset, so later setPadding or setLayoutParams
     * calls keep their values unscaled.
     */
    public int layoutParamsAdjusted = 0;

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAutoFitAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    public final void readAutoFitAttributes(Context context, AttributeSet attrs) {
        // No padding is applied again here, so the first setPadding call made after construction
        // is the one that gets scaled.
        autoFitEnabled = ScreenAdapter.getInstance().readAutoFitEnabled(context, attrs);
        square = ScreenAdapter.getInstance().readSquareFlag(context, attrs);
    }

    @Override
    public boolean getEnabledAutoFit() {
        return autoFitEnabled;
    }

    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        // Marks the layout params as adjusted, so a later setLayoutParams call does not scale them
        // a second time.
        layoutParamsAdjusted = 1;
        super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
    }

    public void setEnabledAutoFit(boolean autoFitEnabled) {
        this.autoFitEnabled = autoFitEnabled;
    }

    public void setIsSquare(boolean square) {
        this.square = square;
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only the counter is checked, not autoFitEnabled.
        if (layoutParamsAdjusted == 0) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Scaled on every call, whatever the counters and the flag say.
        super.setMinimumHeight(ScreenAdapter.getInstance().scaleHeight(this, minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(ScreenAdapter.getInstance().scaleWidth(this, minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingAdjusted == 0) {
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
