/*
 * Forwards each call to VelocityTracker's per-pointer getters, returning the velocity of the
 * pointer with the given id.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.VelocityTracker;

/**
 * 3.0以上的VelocityTracker封装
 */
class VelocityTrackerCompatHoneycomb {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }

    public VelocityTrackerCompatHoneycomb() {
    }
}
