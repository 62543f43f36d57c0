package com.quamedex.bases.utils;

public class DeviceUtils {

    /**
     * Whether the app runs on a head unit of another scheme than the TopWay one it is made for,
     * i.e. one without the TopWay system utility.
     */
    public static boolean isCrossScheme() {
        // Checked on each call; nothing here caches the answer.
        return !SystemUtils.isTwUtilAvailable();
    }
}
