/*
 * Builds a pager in code and turns it on a main-thread timer. The mRoll runnable moves one page
 * forward and schedules itself again through startRoll. startRoll posts only while the interval is
 * positive and the view is attached. Attaching restarts the timer and detaching cancels it, so the
 * banner rolls only while on screen. Page changes pass the real position to the hint view.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner of the upgrade dialog: a pager that turns to its next page every interval, with a hint
 * row of dots along its bottom edge.
 */
public class RollPagerView extends FrameLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShapeHintView mHintView;
    private int mInterval;

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            // With fewer than two positions the page stays put, but the timer keeps running.
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            startRoll();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a LoopPagerAdapter can map the pager's long-range position back to an image
                // index for the dot.
                if (mHintView != null && mViewPager.getAdapter() instanceof LoopPagerAdapter) {
                    mHintView.setCurrent(((LoopPagerAdapter) mViewPager.getAdapter()).toRealPosition(position));
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Shows the adapter's pages, turning them every interval ms, with the hint view at the bottom.
     */
    public void setAdapter(LoopPagerAdapter adapter, int interval, ShapeHintView hintView) {
        mInterval = interval;
        mViewPager.setAdapter(adapter);
        // Jumps to the middle of the loop without animating through the positions in between.
        mViewPager.setCurrentItem(adapter.getStartPosition(), false);
        // A hint view from an earlier call is taken off first, so calling setAdapter again does
        // not stack two dot rows.
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        if (hintView != null) {
            hintView.setCount(adapter.getRealCount());
            hintView.setCurrent(0);
            addView(hintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        startRoll();
    }

    private void startRoll() {
        // Cancelling first leaves at most one roll pending, so repeated calls do not make the
        // banner turn faster.
        mHandler.removeCallbacks(mRoll);
        // Before attachment nothing is posted; onAttachedToWindow starts the timer later.
        if (mInterval > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mRoll, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending roll is dropped, so no page turn runs while the view is off the window.
        mHandler.removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }
}
