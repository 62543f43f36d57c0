/*
 * Holds the lib_adv_close drawable resource id in a static field.
 */
package com.quamedex.bases.ad;

public final class R$drawable {
    public static int lib_adv_close = 2131165437;
    private R$drawable() {}
}
