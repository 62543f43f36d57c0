/*
 * Keeps one overlay window that shows one child view at a time, tagged by an integer type, and
 * decides when that window may be attached. show2 swaps the content and records the type, then
 * recover adds the root view to the window manager only if the type is 0 or higher, the home page
 * is not showing, accumulation is not shut down, mute allows it, and overlay permission is
 * granted. Callbacks from AccumulateManager detach the view or call recover again. Type 2 holds
 * other types back in mWaitForShowType until showPending replays them. Dragging moves the window
 * and saves its position, which configureLayoutParams reads as the start position.
 */
package floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import integral.events.AccumulateManager;
import integral.events.IntegralListener;
import cn.mellator.integral.IntegralApp;
import cn.mellator.integral.ui.view.GuideView;
import cn.mellator.integral.ui.view.IntegralAnimView;

import com.quamedex.api.basic.extension.PermissionUtil;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;

public class IntegralFloatWindow extends FloatingWindow {
    /**
     * Built lazily in getInstance with double-checked locking; volatile makes the finished object
     * visible to other threads.
     */
    public static volatile IntegralFloatWindow sInstance;
    public FrameLayout mRootView;
    public int mType = -2; // -2: none   -1: content cleared   0: guide   1: integral animation   2: defers the other types
    /**
     * Holds a type that arrived while type 2 was active, or the type that type 2 pushed aside; -2
     * means nothing is waiting.
     */
    public int mWaitForShowType = -2;

    public IntegralFloatWindow() {
        super(IntegralApp.getInstance());

        IntegralListener mIntegralListener = new IntegralListener() {
            @Override
            public void onHomePageChanged(boolean homeState) {
                if (homeState) removeRootView();
                else recover();
            }

            @Override
            public void onShutdownIntegralAccumulate() {
                // Type 2 stays through a shutdown; any other type is cleared.
                if (mType != 2) reset();
            }

            @Override
            public void onSystemMuteEvent(boolean isMute) {
                // Type 2 ignores mute in recover, so unmuting only brings back other types.
                if (isMute) removeRootView();
                else recover();
            }


        };

        AccumulateManager.getInstance().addListener(mIntegralListener);
    }

    public static IntegralFloatWindow getInstance() {
        if (sInstance == null) {
            synchronized (IntegralFloatWindow.class) {
                if (sInstance == null) sInstance = new IntegralFloatWindow();
            }
        }
        return sInstance;
    }

    @Override
    public void configureLayoutParams(Context context, WindowManager.LayoutParams params) {
        // Reads the position saved on the last ACTION_UP, or 0,0 if none was saved.
        params.x = FeatureSwitchUtils.getInt(context, "integral_window_last_location_x", 0);
        params.y = FeatureSwitchUtils.getInt(context, "integral_window_last_location_y", 0);
    }

    public void reset() {
        removeRootView();
        mType = -2;
        // The next getOrCreateRootView builds a new FrameLayout; mWaitForShowType is kept so
        // refresh can replay it.
        mRootView = null;
    }

    public void refresh() {
        reset();
        // reset sets mType to -2 first, so the replayed show2 call cannot take its same-type
        // shortcut.
        showPending();
    }

    public final FrameLayout getOrCreateRootView() {
        if (mRootView == null) {
            mRootView = new FrameLayout(context);
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                // Set on ACTION_DOWN; each move is measured from these values and not from the
                // last move.
                private int downRawX, downRawY, startParamX, startParamY;
                private long downTime;

                @SuppressLint("ClickableViewAccessibility")

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = (int) event.getRawX();
                            downRawY = (int) event.getRawY();
                            startParamX = layoutParams.x;
                            startParamY = layoutParams.y;
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - downRawX;
                            int dy = (int) event.getRawY() - downRawY;
                            layoutParams.x = startParamX + dx;
                            layoutParams.y = startParamY + dy;
                            // Only x is clamped, and only at 0; y may go negative.
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;
                            }
                            // Example: down at raw (100,200) with params (30,40), then a move to
                            // (90,260), gives x = 30-10 = 20 and y = 40+60 = 100.
                            getWindowManager().updateViewLayout(mRootView, layoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            long duration = System.currentTimeMillis() - downTime;
                            int totalX = (int) event.getRawX() - downRawX;
                            int totalY = (int) event.getRawY() - downRawY;
                            // a short touch with almost no movement counts as a tap
                            if (duration < 500 && Math.abs(totalX) < 5 && Math.abs(totalY) < 5) {
                                // The tap goes only to the first child, and only if it implements
                                // TapListener.
                                View child = mRootView.getChildAt(0);
                                if (child instanceof TapListener) ((TapListener) child).onTap();
                            }
                            // The position is saved on every release, taps included.
                            FeatureSwitchUtils.putInt(context, "integral_window_last_location_x", layoutParams.x);
                            FeatureSwitchUtils.putInt(context, "integral_window_last_location_y", layoutParams.y);
                            break;
                    }
                    // Returning true for ACTION_DOWN keeps the MOVE and UP events coming to this
                    // listener.
                    return true;
                }
            });
        }
        return mRootView;
    }

    public void removeRootView() {
        // A null parent means the view is not attached. Content and mType stay, so recover can
        // attach it again.
        if (mRootView != null && mRootView.getParent() != null) {
            getWindowManager().removeView(mRootView);
        }
    }

    public final void recover() {
        if (LogUtils.enabled)
            LogUtils.log("recover", "recover mType = %s, isHomePageShowNow = %s, isSystemMuteNow = %s, isShutdown = %s, mRootView = %s", mType, AccumulateManager.getInstance().isHomePageShowNow(), AccumulateManager.isSystemMuteNow(), AccumulateManager.getInstance().isShutdown(), mRootView);
        // Types -2 and -1 never attach.
        if (mType <= -1) return;
        if (AccumulateManager.getInstance().isHomePageShowNow() || AccumulateManager.getInstance().isShutdown()) return;
        if (mType != 2 && AccumulateManager.isSystemMuteNow()) return;
        // The null-parent check stops a second addView of a view that is already attached.
        if (mRootView != null && mRootView.getParent() == null && PermissionUtil.canDrawOverlays(mRootView.getContext().getApplicationContext())) {
            getWindowManager().addView(mRootView, layoutParams);
        }
    }

    public void show2(int type, View view) {
        LogUtils.log("show", "show() mType = %s, type = %s", mType, type);
        // Example: with type 2 showing, showGuide stores 0 here and changes nothing on screen.
        if (mType == 2 && type != 2) {
            mWaitForShowType = type;
            return;
        }
        // The same type keeps its current content; the new view is dropped and only re-attaching
        // is tried.
        if (mType == type) {
            recover();
            return;
        }
        // A showing guide or animation is saved so showPending can bring it back after type 2.
        if (type == 2 && mType > -1) {
            mWaitForShowType = mType;
        }
        // Type -1 empties and detaches the root but keeps it; recover then returns early.
        if (type == -1) {
            if (null != mRootView) {
                mRootView.removeAllViews();
                if (null != mRootView.getParent()) getWindowManager().removeView(mRootView);
            }
        } else {
            ViewGroup rootView = getOrCreateRootView();
            rootView.removeAllViews();
            rootView.addView(view);
        }
        mType = type;
        recover();
    }

    public void showGuide() {
        show2(0, new GuideView(context));
    }

    public void showIntegralAnim() {
        show2(1, new IntegralAnimView(context));
    }

    public final void showPending() {
        // Only types 0 and 1 are replayed; any other pending value is dropped.
        if (mWaitForShowType > -1) {
            if (mWaitForShowType == 0) showGuide();
            else if (mWaitForShowType == 1) showIntegralAnim();
        }
        // Cleared after the replay, so a pending type is shown at most once.
        mWaitForShowType = -2;
    }

    /**
     * Implemented by child views that want taps from the drag-aware root.
     */
    public interface TapListener {
        void onTap();
    }
}
