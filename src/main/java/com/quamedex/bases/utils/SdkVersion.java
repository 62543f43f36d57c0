/*
 * Compares the running device's API level against a minimum, inclusive.
 */
package com.quamedex.bases.utils;

import android.os.Build;

public abstract class SdkVersion {
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
