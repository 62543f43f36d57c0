/*
 * Returns a paging touch slop through the fixed IMPL instance. IMPL is always the Froyo variant,
 * which reads the platform's dedicated paging slop. The base variant falls back to the general
 * touch slop.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.ViewConfiguration;

/**
 * Helper for accessing features in {@link android.view.ViewConfiguration}
 * in a backwards compatible fashion.
 */
public class ViewConfigurationCompat {

    public static class BaseViewConfigurationVersionImpl implements ViewConfigurationVersionImpl {
        @Override
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            // Uses the ordinary scaled touch slop in place of a paging-specific value.
            return config.getScaledTouchSlop();
        }
    }

    public static class FroyoViewConfigurationVersionImpl implements ViewConfigurationVersionImpl {
        @Override
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            return ViewConfigurationCompatFroyo.getScaledPagingTouchSlop(config);
        }
    }

    public interface ViewConfigurationVersionImpl {
        int getScaledPagingTouchSlop(ViewConfiguration config);
    }

    /**
     * Fixed at class load, with no version check.
     */
    static final ViewConfigurationVersionImpl IMPL = new FroyoViewConfigurationVersionImpl();

    /**
     * 获取翻页的触摸滑动阈值
     */
    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return IMPL.getScaledPagingTouchSlop(config);
    }
}
