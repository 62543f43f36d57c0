/*
 * Returns ViewConfiguration's scaled paging touch slop, already scaled for screen density.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.ViewConfiguration;

/**
 * 2.2以上的ViewConfiguration封装
 */
class ViewConfigurationCompatFroyo {

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }

    public ViewConfigurationCompatFroyo() {
    }
}
