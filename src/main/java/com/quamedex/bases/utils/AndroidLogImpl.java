/*
 * Turns a level, tag, format string and arguments into logcat output. Each level method first
 * builds the text with formatMessage, which applies the arguments and prefixes the thread and the
 * caller's source file and line. It then hands the text to printLongLog, which cuts it into pieces
 * and routes each piece through printLog to the matching android.util.Log call. A throwable, when
 * given, is printed after the message as its stack trace string, and flush does nothing here.
 */
package com.quamedex.bases.utils;

import android.util.Log;

import java.util.Locale;

public class AndroidLogImpl implements LogImpl {
    /**
     * Frames of this class are skipped when formatMessage looks for the caller, so the reported
     * location is the code that called LogUtils rather than LogUtils itself.
     */
    public static final String loggerClassName = LogUtils.class.getName();

    /**
     * Output looks like "thread[main, 1] (Foo.java:42): text". With no arguments the format is
     * used verbatim, so a literal % survives; with arguments it is formatted under Locale.US, so
     * numbers do not follow the device's own locale. Any exception, such as a format and argument
     * mismatch, returns the raw format followed by " print log occur error!" instead of throwing.
     */
    public static String formatMessage(String format, Object... args) {
        String message;

        try {
            if (args == null || args.length == 0) {
                message = format;
            } else {
                message = String.format(Locale.US, format, args);
            }
            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            String caller = "<unknown>";
            // Walk back in the stack, skipping frames in the Logger class.
            for (int i = 2; i < trace.length; i++) {
                StackTraceElement methodFrame = trace[i];
                if (!methodFrame.getClassName().equals(loggerClassName)) {
                    String callerClassName = methodFrame.getFileName();
                    int callerLineNumber = methodFrame.getLineNumber();
                    caller = "(" + callerClassName + ":" + callerLineNumber + ")";
                    break;
                }
            }
            return "thread[" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] " + caller + ": " + message;
        } catch (Exception e) {
            return format + " print log" + " occur error!";
        }
    }

    /**
     * Priorities other than the five handled cases, for example Log.ASSERT, print nothing.
     */
    public static void printLog(int priority, String tag, String msg) {
        switch (priority) {
            default:
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
        }
    }


    /**
     * Pieces are 3072 characters. For 7000 characters the calls print "\n" plus [0,3072), "\n"
     * plus [3072,6144), then [6144,7000). A message of 3072 characters or fewer goes out in one
     * piece with no newline, and empty content prints nothing, though a throwable is still
     * printed.
     */
    public static void printLongLog(int priority, String tag, String logContent, Throwable e) {
        int segmentSize = 3 * 1024;
        // Every segment except the last one starts on a new line.
        for (int pos = 0; pos < logContent.length(); pos += segmentSize) {
            int end = pos + segmentSize;
            printLog(priority, tag, logContent.length() <= end ? logContent.substring(pos) : ("\n" + logContent.substring(pos, end)));
        }
        if (e != null) {
            printLog(priority, tag, Log.getStackTraceString(e));
        }
    }


    @Override
    public void d(String tag, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.DEBUG, tag, logMessage, null);
    }

    @Override
    public void d(String tag, Throwable throwable, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.DEBUG, tag, logMessage, throwable);
    }

    @Override
    public void e(String tag, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.ERROR, tag, logMessage, null);
    }

    @Override
    public void e(String tag, Throwable throwable, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.ERROR, tag, logMessage, throwable);
    }

    @Override
    public void flush(boolean force) {
        // no-op on Android
    }

    @Override
    public void i(String tag, String format, Object... args) {
        String message = formatMessage(format, args);
        printLongLog(Log.INFO, tag, message, null);
    }

    @Override
    public void i(String tag, Throwable throwable, String format, Object... args) {
        String message = formatMessage(format, args);
        printLongLog(Log.INFO, tag, message, throwable);
    }

    @Override
    public void v(String tag, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.VERBOSE, tag, logMessage, null);
    }

    @Override
    public void v(String tag, Throwable throwable, String message, Object... args) {
        String logMessage = formatMessage(message, args);
        printLongLog(Log.VERBOSE, tag, logMessage, throwable);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        String message = formatMessage(format, args);
        printLongLog(Log.WARN, tag, message, null);
    }

    @Override
    public void w(String tag, Throwable throwable, String format, Object... args) {
        String message = formatMessage(format, args);
        printLongLog(Log.WARN, tag, message, throwable);
    }
}
