package com.tencent.mars.xlog;

/**
 * A stand-in for the Log class of Tencent Mars xlog, because Mars xlog is not served by the
 * registry (and its native library would not load on the JVM). It holds only the members the app
 * calls, in the forms the app calls them, and hands every line to the installed {@link Xlog}.
 */
public class Log {

    private static volatile Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        Xlog imp = logImp;
        if (imp != null) imp.setConsoleLogOpen(isOpen);
    }

    /**
     * Opens the log files in logDir, named namePrefix_yyyyMMdd.xlog; this stand-in writes there
     * directly, so cacheDir, mode and cacheDays are not used.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays) {
        Xlog imp = logImp;
        if (imp != null) imp.appenderOpen(level, logDir, namePrefix);
    }

    /** Lines are written to the file at once, so there is nothing to flush. */
    public static void appenderFlush(boolean isSync) {
    }

    private static void log(int level, String tag, Throwable tr, String format, Object... obj) {
        Xlog imp = logImp;
        if (imp != null) imp.write(level, tag, tr, format, obj);
    }

    public static void v(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_VERBOSE, tag, null, format, obj);
    }

    public static void d(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_DEBUG, tag, null, format, obj);
    }

    public static void i(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_INFO, tag, null, format, obj);
    }

    public static void w(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_WARNING, tag, null, format, obj);
    }

    public static void e(String tag, String format, Object... obj) {
        log(Xlog.LEVEL_ERROR, tag, null, format, obj);
    }

    public static void v(String tag, Throwable tr, String format, Object... obj) {
        log(Xlog.LEVEL_VERBOSE, tag, tr, format, obj);
    }

    public static void d(String tag, Throwable tr, String format, Object... obj) {
        log(Xlog.LEVEL_DEBUG, tag, tr, format, obj);
    }

    public static void i(String tag, Throwable tr, String format, Object... obj) {
        log(Xlog.LEVEL_INFO, tag, tr, format, obj);
    }

    public static void w(String tag, Throwable tr, String format, Object... obj) {
        log(Xlog.LEVEL_WARNING, tag, tr, format, obj);
    }

    public static void e(String tag, Throwable tr, String format, Object... obj) {
        log(Xlog.LEVEL_ERROR, tag, tr, format, obj);
    }
}
