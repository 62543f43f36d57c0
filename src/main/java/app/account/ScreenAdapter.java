/*
 * Scales layout sizes from a fixed design resolution to the current screen. updateScreenParams
 * reads the display size, picks a design size from orientation and aspect ratio, and clears the
 * cached ratios; getWidthRatio and getHeightRatio then compute screen-to-design ratios lazily, and
 * the scale methods multiply pixels by them with half-up rounding. applyAutoFit applies this to a
 * view's margins and size. All state is static and shared through the singleton, and
 * registerScreenCallbacks refreshes it on each configuration change.
 */
package app.account;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.user.R;

import java.math.BigDecimal;

public final class ScreenAdapter {
    /**
     * Defaults in force until the first updateScreenParams replaces them.
     */
    public static float designWidth = 1024;
    public static float designHeight = 600;
    /**
     * volatile so the double-checked locking in getInstance hands out a fully built object.
     */
    public static volatile ScreenAdapter instance;

    public static int screenWidth;
    public static int screenHeight;
    public static int orientation;
    public static float baseScale;
    /**
     * Zero means not yet computed; the ratio getters fill these lazily and updateScreenParams
     * resets them.
     */
    public static float widthRatio;
    public static float heightRatio;
    /**
     * Last ratio chosen by getAutoFitRatio, shared across threads.
     */
    public static float currentRatio;
    /**
     * When true, the width ratio takes the smaller and the height ratio the larger of the two axis
     * ratios.
     */
    public static boolean fitMax = false;


    /**
     * Display.getSize reports the usable app area for the current rotation, which can exclude
     * system decorations; -1 means no window service.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static ScreenAdapter getInstance() {
        if (instance == null) {
            synchronized (ScreenAdapter.class) {
                if (instance == null) {
                    instance = new ScreenAdapter();
                }
            }
        }
        return instance;
    }

    public void updateScreenParams(final Context context) {
        // Zeroing the cached ratios makes the getters recompute from the new sizes; otherwise
        // ratios from before a rotation would persist.
        widthRatio = 0;
        heightRatio = 0;
        baseScale = 0;
        orientation = 0;

        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);


        LogUtils.info("ScreenParameter", "%sx%s w/h %s", screenWidth, screenHeight, 1.0f * screenWidth / screenHeight);

        final Configuration config = context.getResources().getConfiguration();
        // Portrait uses one design size; landscape picks by aspect ratio, e.g. 2560x600 gives
        // about 4.27, so 1680x600, and 1920x720 gives about 2.67, so 1460x600.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            designWidth = 768;
            designHeight = 880;
        } else {
            if (1.0f * screenWidth / screenHeight > 3.8f) {
                designWidth = 1680;
                designHeight = 600;
            } else if (1.0f * screenWidth / screenHeight > 2.6f) {
                designWidth = 1460;
                designHeight = 600;
            } else {
                designWidth = 1024;
                designHeight = 600;
            }
        }
    }

    /**
     * Defaults to enabled when the attribute is absent.
     */
    public boolean readAutoFitEnabled(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccAutoFit);
        boolean enabled = ta.getBoolean(R.styleable.AccAutoFit_enabled_auto_fit, true);
        ta.recycle();
        return enabled;
    }

    public int scaleWidth(Context context, int pixels) {
        return scaleWidth(context, pixels, true);
    }

    /**
     * With useVertical true, getAutoFitRatio returns the height ratio, and the closeness check
     * also picks the height ratio, so positive values here are always scaled by the height ratio.
     */
    public int scaleWidth(Context context, int pixels, boolean enabled) {
        if (!enabled) {
            return pixels;
        }
        // Zero and negatives, including MATCH_PARENT (-1) and WRAP_CONTENT (-2), pass through
        // unchanged.
        if (pixels <= 0) {
            return pixels;
        }
        float ratio = getAutoFitRatio(context, true);
        // 宽高比例接近时统一使用高度比例
        if (Math.abs(getWidthRatio(context) - getHeightRatio(context)) < 0.15) {
            ratio = getHeightRatio(context);
        }
        // Rounds half up to a whole pixel, e.g. ratio 1.875 times 10 gives 18.75, which becomes
        // 19.
        BigDecimal decimal = new BigDecimal(ratio * pixels);
        decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return decimal.intValue();
    }

    /**
     * Routes to the three-argument scaleWidth, so it uses the height ratio; a view implementing
     * AutoFitView can opt out.
     */
    public int scaleHeight(View view, int pixels) {
        boolean enabled = true;
        if (view instanceof AutoFitView) {
            AutoFitView afv = (AutoFitView) view;
            enabled = afv.getEnabledAutoFit();
        }
        return scaleWidth(view.getContext(), pixels, enabled);
    }

    /**
     * base false starts from the width ratio and base true from the height ratio; when the two
     * differ by under 0.15 the width ratio wins either way. For 1920x1080 landscape the ratios are
     * 1.875 and 1.8, 0.075 apart, so 1.875 is used.
     */
    public int scaleHeight(Context context, int pixels, boolean enabled, boolean base) {
        if (!enabled) {
            return pixels;
        }
        if (pixels <= 0) {
            return pixels;
        }
        float ratio = getAutoFitRatio(context, base);
        // 宽高比例接近时统一使用宽度比例
        if (Math.abs(getWidthRatio(context) - getHeightRatio(context)) < 0.15) {
            ratio = getWidthRatio(context);
        }
        BigDecimal decimal = new BigDecimal(ratio * pixels);
        decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return decimal.intValue();
    }

    /**
     * Same as scaleHeight with base false, but checks pixels before reading the view's flag.
     */
    public int scaleHeight2(View view, int pixels) {
        if (pixels <= 0) {
            return pixels;
        }
        boolean enabled = true;
        if (view instanceof AutoFitView) {
            AutoFitView afv = (AutoFitView) view;
            enabled = afv.getEnabledAutoFit();
        }
        return scaleHeight(view.getContext(), pixels, enabled, false);
    }

    public int scaleHeight(Context context, int pixels) {
        return scaleHeight(context, pixels, true, false);
    }

    public int scaleHeight(Context context, int pixels, boolean enabled) {
        return scaleHeight(context, pixels, enabled, false);
    }

    /**
     * Goes through scaleHeight with base false, so it uses the width ratio and ignores the view's
     * AutoFitView flag.
     */
    public int scaleWidth(View view, int pixels) {
        return scaleHeight(view.getContext(), pixels, true);
    }

    /**
     * Defaults to not square.
     */
    public boolean readSquareFlag(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccAutoFit);
        boolean square = ta.getBoolean(R.styleable.AccAutoFit_is_square, false);
        ta.recycle();
        return square;
    }

    /**
     * true returns the height ratio and false the width ratio; the choice is also stored in the
     * shared currentRatio under the class lock.
     */
    public float getAutoFitRatio(Context context, boolean useVertical) {
        synchronized (ScreenAdapter.class) {
            if (!useVertical) {
                currentRatio = getWidthRatio(context);
            } else {
                currentRatio = getHeightRatio(context);
            }
        }
        return currentRatio;
    }

    /**
     * Cached after the first nonzero result until the next reset. Before any updateScreenParams
     * screenWidth is 0, so the ratio stays 0 and every scaled value rounds to 0.
     */
    public float getWidthRatio(Context context) {
        if (widthRatio == 0) {
            synchronized (ScreenAdapter.class) {
                if (widthRatio == 0) {
                    // For 1920x1080 with design 1024x600 the axis ratios are 1.875 and 1.8: fitMax
                    // gives 1.8 here and 1.875 for height, otherwise 1.875 and 1.8.
                    if (fitMax) {
                        widthRatio = Math.min(screenWidth / designWidth, screenHeight / designHeight);
                    } else {
                        widthRatio = screenWidth / designWidth;
                    }
                }
            }
        }
        return widthRatio;
    }

    public float getHeightRatio(Context context) {
        if (heightRatio == 0) {
            synchronized (ScreenAdapter.class) {
                if (heightRatio == 0) {
                    if (fitMax) {
                        heightRatio = Math.max(screenWidth / designWidth, screenHeight / designHeight);
                    } else {
                        heightRatio = screenHeight / designHeight;
                    }
                }
            }
        }
        return heightRatio;
    }

    /**
     * Changes lp in place and returns the same object, so each call scales again; apply it once
     * per LayoutParams.
     */
    public ViewGroup.LayoutParams applyAutoFit(View view, ViewGroup.LayoutParams lp) {
        boolean enabled = true;
        boolean isSquare = false;
        if (view instanceof AutoFitView) {
            AutoFitView afv = (AutoFitView) view;
            enabled = afv.getEnabledAutoFit();
            isSquare = afv.isSquare();
        }
        if (!enabled) {
            return lp;
        }

        // Horizontal margins take the width ratio through scaleWidth(View), vertical ones the
        // height ratio through scaleHeight(View).
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = scaleWidth(view, mlp.leftMargin);
            mlp.rightMargin = scaleWidth(view, mlp.rightMargin);
            mlp.topMargin = scaleHeight(view, mlp.topMargin);
            mlp.bottomMargin = scaleHeight(view, mlp.bottomMargin);
        }

        boolean widthHasValue = true;
        boolean heightHasValue = true;

        // MATCH_PARENT and WRAP_CONTENT stay as they are and mark that side as having no fixed
        // size.
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthHasValue = false;
        } else {
            lp.width = scaleWidth(view, lp.width);
        }

        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
                lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightHasValue = false;
        } else {
            lp.height = scaleHeight(view, lp.height);
        }

        // Only when both sides were fixed sizes does a square view get both set to the smaller
        // scaled side, e.g. 120x100 becomes 100x100.
        if (isSquare && widthHasValue && heightHasValue) {
            lp.width = lp.height = Math.min(lp.width, lp.height);
        }
        return lp;
    }

    /**
     * Computes the parameters now and again after every configuration change such as rotation;
     * onLowMemory does nothing.
     */
    public void registerScreenCallbacks(final Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.i("onConfigurationChanged", "displayMetrics " + newConfig);
                updateScreenParams(application);
            }

            @Override
            public void onLowMemory() {

            }
        });
        updateScreenParams(application);
    }
}
