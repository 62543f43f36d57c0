/*
 * Holds the provider_paths XML resource id in a static field.
 */
package com.quamedex.bases.common;

public final class R$xml {
    public static int provider_paths = 2131951616;
    private R$xml() {}
}
