/*
 * Routes static velocity queries through the fixed IMPL instance. Because IMPL is always the
 * Honeycomb variant, calls return the velocity of the given pointer. The base variant ignores
 * pointerId and returns the tracker's primary-pointer velocity.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.VelocityTracker;

/**
 * 兼容VelocityTracker类
 */
public class VelocityTrackerCompat {

    /**
     * 3.0以上的VelocityTracker速度封装
     */
    public static class HoneycombVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            // Delegates to the per-pointer VelocityTracker lookup.
            return VelocityTrackerCompatHoneycomb.getXVelocity(tracker, pointerId);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return VelocityTrackerCompatHoneycomb.getYVelocity(tracker, pointerId);
        }
    }

    /**
     * 3.0以下的VelocityTracker速度封装
     */
    public static class BaseVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            // pointerId is ignored, so with multiple pointers only the tracker's primary velocity
            // is returned.
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getYVelocity();
        }
    }

    public interface VelocityTrackerVersionImpl {
        float getXVelocity(VelocityTracker tracker, int pointerId);

        float getYVelocity(VelocityTracker tracker, int pointerId);
    }

    /**
     * Chosen statically with no runtime version check.
     */
    static final VelocityTrackerVersionImpl IMPL = new HoneycombVelocityTrackerVersionImpl();

    /**
     * Returns the value from the tracker's last computeCurrentVelocity call, in the units given to
     * it.
     */
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getXVelocity(tracker, pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getYVelocity(tracker, pointerId);
    }
}
