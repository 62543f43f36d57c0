/*
 * A plain View that routes its layout params, padding and minimum width and height through the
 * shared ScreenAdapter instance. Only the constructors that receive an AttributeSet read the
 * auto-fit and square flags from it; the context-only constructor leaves auto-fit on and square
 * off. While auto-fit is on, the first layout-params assignment and the first padding assignment
 * are adapted and later ones are passed as given; minimum sizes are adapted on each call.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.account.AutoFitView;
import app.account.ScreenAdapter;

public class AutoView extends View implements AutoFitView {

    public boolean enabledAutoFit = true;
    public boolean square = false;
    // padding and layout params are scaled only on their first assignment
    public int paddingApplied = 0, layoutParamsApplied = 0;

    public AutoView(Context context) {
        super(context);
    }

    public AutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public boolean isSquare() {
        return square;
    }

    /**
     * Being final, this is the version the constructor always calls, whatever a subclass declares.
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
     * Forces adaptation regardless of enabledAutoFit and sets the counter to 1, so any later
     * setLayoutParams passes its params straight to View.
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
        // If auto-fit is off on the first call the counter stays at 0, so the next call made after
        // enabling auto-fit is still adapted.
        if (enabledAutoFit && layoutParamsApplied == 0) {
            super.setLayoutParams(ScreenAdapter.getInstance().applyAutoFit(this, params));
            layoutParamsApplied++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Unlike padding there is no once-only counter, so every call adapts the value it is
        // given.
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
