/*
 * Holds the app_name string resource id in a static field.
 */
package com.quamedex.bases.common;

public final class R$string {
    /** application name */
    public static int app_name = 2131755118;
    private R$string() {}
}
