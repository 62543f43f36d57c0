/*
 * Reads and writes typed values in one private SharedPreferences file named by sharedPrefsName.
 * Every getter and setter opens that file through the given Context on each call; the numbered
 * getters do the work and the unnumbered overloads only forward to them. Writes use apply(), so a
 * new value is visible to later reads at once while the disk write finishes in the background.
 */
package com.quamedex.bases.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class FeatureSwitchUtils {

    /**
     * Public and mutable: changing it points all later reads and writes at another file, and
     * values written under the old name are not moved.
     */
    public static String sharedPrefsName = "base_sp";

    /**
     * Missing keys read as false.
     */
    public static boolean getBoolean3(Context context, String key) {
        return getBoolean2(context, key, false);
    }

    /**
     * A key stored under another type makes the getter throw ClassCastException; the same holds
     * for the int, long and String getters.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static long getLong2(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    /**
     * Missing keys read as null.
     */
    public static String getString3(Context context, String key) {
        return getString2(context, key, null);
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    // The names that callers across the tree use for the getters above.

    public static boolean getBoolean(Context context, String key) {
        return getBoolean3(context, key);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt2(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong2(context, key, defValue);
    }

    public static String getString(Context context, String key) {
        return getString3(context, key);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns the value it was given, not a value read back from storage.
     */
    public static long putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
        return value;
    }

    /**
     * A null value is passed straight to the editor, which treats it as removing the key.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
