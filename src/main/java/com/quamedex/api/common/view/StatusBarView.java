/*
 * A frame layout whose size is driven by the system status bar height. Every constructor calls
 * init, which replaces the placeholder in statusBarHeight with the platform dimension read through
 * the application context. onMeasure lets the superclass measure the children and then overrides
 * the view's own size: an exact parent size is kept, an at-most size caps the stored height, and
 * an unconstrained size uses it as is.
 */
package com.quamedex.api.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quamedex.api.common.BasicApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class StatusBarView extends FrameLayout {

    /**
     * Holds 86 only until init runs inside the constructor; the measure methods read it
     * afterwards.
     */
    public final AtomicInteger statusBarHeight = new AtomicInteger(86);

    public StatusBarView(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    /**
     * Looks up the framework "status_bar_height" dimension by name; if the lookup returns id 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight() {
        Resources resources = BasicApplication.Companion.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.statusBarHeight.set(getStatusBarHeight());
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    /**
     * With statusBarHeight 63: EXACTLY 100 gives 100, AT_MOST 40 gives 40, AT_MOST 200 gives 63,
     * and UNSPECIFIED gives 63.
     */
    public final int measureHeight(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int result = specSize;
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = statusBarHeight.get();
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(statusBarHeight.get(), specSize);
                break;
        }
        return result;
    }

    public final int measureWidth(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int result = specSize;
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = statusBarHeight.get();
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(statusBarHeight.get(), specSize);
                break;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the children first; setMeasuredDimension then replaces only
        // this view's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
}
