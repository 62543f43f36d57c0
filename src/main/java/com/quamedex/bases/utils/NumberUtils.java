package com.quamedex.bases.utils;

public abstract class NumberUtils {

    /**
     * Returns defValue when text is null or not a decimal int.
     */
    public static int parseInt(String text, int defValue) {
        try {
            // A leading sign is accepted. Spaces, decimals and values beyond the int range give
            // defValue.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
