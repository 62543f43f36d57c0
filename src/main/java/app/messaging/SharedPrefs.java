/*
 * Reads and writes long values in one private preferences file named by PREFS_NAME; the dispatcher
 * keeps its last delivery times here.
 */
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefs {

    public static String PREFS_NAME = "base_sp";

    public static  long getLongPref(Context ctx, String key, long defaultChecktime){
        SharedPreferences settings = ctx.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultChecktime);
    }

    /**
     * apply updates memory at once and writes to disk in the background; the value passed in is
     * returned.
     */
    public static long putLongPref(Context ctx, String key, long value){
        SharedPreferences settings = ctx.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();

        return value;
    }
}
