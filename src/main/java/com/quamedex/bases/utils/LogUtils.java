/*
 * Static logging front end. Each level method first checks enabled and then forwards to impl, the
 * pluggable backend that starts as an AndroidLogImpl and changes only through setLogImpl; the
 * alias methods at the end only forward to those level methods. The json helpers parse a string,
 * pretty-print it with an indent of 2 and log it at debug level. Because enabled starts false,
 * nothing is logged until some caller sets it to true.
 */
package com.quamedex.bases.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogUtils {

    public static boolean enabled = false;

    /**
     * Used as the tag by the tagless aliases and json(String), and as the fallback in
     * getCallerTag.
     */
    public static String logTag = "DFLog";

    /**
     * Volatile so a backend set on one thread is seen by logging calls on other threads.
     */
    public static volatile LogImpl impl;

    static {
        impl = new AndroidLogImpl();
    }


    public static void debug(String tag, String message, Object... args) {
        if (enabled) {
            impl.d(tag, message, args);
        }
    }


    public static void debugWithThrowable(String tag, Throwable e, String message, Object... args) {
        if (enabled) {
            impl.d(tag, e, message, args);
        }
    }


    /**
     * The tag is the source file name from getCallerTag rather than a passed tag.
     */
    public static void debugWithCaller(String message, Object... args) {
        if (enabled) {
            impl.d(getCallerTag(), message, args);
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (enabled) {
            impl.e(tag, message, args);
        }
    }

    public static void errorWithThrowable(String tag, Throwable e, String message, Object... args) {
        if (enabled) {
            impl.e(tag, e, message, args);
        }
    }

    public static void errorWithCaller(String message, Object... args) {
        if (enabled) {
            impl.e(getCallerTag(), message, args);
        }
    }

    /**
     * Takes the file name of the frame at index 4 of the current thread's stack, which depends on
     * how many frames sit between the logging call and this method; stacks of 4 or fewer frames
     * yield logTag.
     */
    public static String getCallerTag() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements.length > 4 ? stackTraceElements[4].getFileName() : logTag;
    }

    public static void info(String tag, String message, Object... args) {
        if (enabled) {
            impl.i(tag, message, args);
        }
    }

    public static void json(String json) {
        jsonString(logTag, json);
    }

    /**
     * Input is trimmed, then a leading "{" parses as an object and a leading "[" as an array. Any
     * other start, or a parse failure, logs "Invalid Json" at error level with the trimmed text,
     * while null or empty input logs a notice at debug level instead.
     */
    public static void jsonString(String tag, String json) {
        if (enabled) {

            if (TextUtils.isEmpty(json)) {
                impl.d(tag, "Empty/Null json content");
                return;
            }
            try {
                json = json.trim();
                if (json.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject(tag, jsonObject);
                    return;
                }
                if (json.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);
                    jsonArray(tag, jsonArray);
                    return;
                }
                impl.e(tag, "Invalid Json : %s", json);
            } catch (Exception e) {
                impl.e(tag, "Invalid Json : %s", json);
            }
        }
    }

    /**
     * No enabled check of its own, so output here depends only on the caller; jsonString reaches
     * it only while enabled is true.
     */
    public static void jsonArray(String tag, JSONArray json) {
        try {
            String message = json.toString(2);
            impl.d(tag, message);
        } catch (Exception e) {
            impl.e(tag, "Invalid Json");
        }
    }

    /**
     * Logs under the caller's file name as tag, with the given tag as the first line of the
     * message and the indented JSON below it.
     */
    public static void jsonObject(String tag, JSONObject json) {
        if (enabled) {

            try {
                String message = json.toString(2);
                impl.d(getCallerTag(), "%s \n%s", tag, message);
            } catch (Exception e) {
                impl.e(tag, "Invalid Json");
            }
        }
    }

    /**
     * Rejects null with a NullPointerException, so the level methods never see a null impl.
     */
    public static void setLogImpl(LogImpl impl) {
        Preconditions.checkNotNullWithMessage(impl, "logImpl can not be null.");
        LogUtils.impl = impl;
    }

    public static void warn(String tag, String message, Object... args) {
        if (enabled) {
            impl.w(tag, message, args);
        }
    }

    public static void warn(String tag, Throwable e, String message, Object... args) {
        if (enabled) {
            impl.w(tag, e, message, args);
        }
    }

    // The names that callers across the tree use for the methods above.

    public static void log(String tag, String message, Object... args) {
        debug(tag, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        debug(tag, message, args);
    }

    public static void logDebug(String message, Object... args) {
        debug(logTag, message, args);
    }

    public static void logFormatted(String message, Object... args) {
        debug(logTag, message, args);
    }

    public static void logUntagged(String message, Object... args) {
        debug(logTag, message, args);
    }

    public static void logWithTag(String tag, String message, Object... args) {
        debug(tag, message, args);
    }

    /**
     * Calls info with no arguments, so the message is printed verbatim and a % in it is not
     * treated as a format.
     */
    public static void i(String message) {
        info(logTag, message);
    }

    public static void i(String tag, String message, Object... args) {
        info(tag, message, args);
    }

    public static void a(String tag, String message, Object... args) {
        info(tag, message, args);
    }

    public static void notice(String tag, String message, Object... args) {
        info(tag, message, args);
    }

    public static void logInfo(String message, Object... args) {
        info(logTag, message, args);
    }

    public static void w(String message, Object... args) {
        warn(logTag, message, args);
    }

    public static void logWarning(String message, Object... args) {
        warn(logTag, message, args);
    }

    public static void logError(String tag, String message, Object... args) {
        error(tag, message, args);
    }

    public static void e(String tag, Throwable e, String message, Object... args) {
        errorWithThrowable(tag, e, message, args);
    }

    public static void error(String tag, Throwable e, String message, Object... args) {
        errorWithThrowable(tag, e, message, args);
    }

    public static void errorWithCause(String tag, Throwable e, String message, Object... args) {
        errorWithThrowable(tag, e, message, args);
    }

    public static void exception(String tag, Throwable e, String message, Object... args) {
        errorWithThrowable(tag, e, message, args);
    }

    public static void json(String tag, JSONObject json) {
        jsonObject(tag, json);
    }
}
