package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A stand-in for the Xlog class of Tencent Mars xlog, because Mars xlog is not served by the
 * registry (and its native library would not load on the JVM). It appends each line at or above
 * the opened level, as plain text, to namePrefix_yyyyMMdd.xlog in the log folder, and also to the
 * platform log while the console log is open.
 */
public class Xlog {

    static final int LEVEL_VERBOSE = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;

    private static final String LEVEL_NAMES = "VDIWE";

    private volatile boolean consoleLogOpen;
    private volatile int level = LEVEL_VERBOSE;
    private volatile File logDir;
    private volatile String namePrefix;

    void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    synchronized void appenderOpen(int level, String logDir, String namePrefix) {
        this.level = level;
        this.logDir = new File(logDir);
        this.namePrefix = namePrefix;
        this.logDir.mkdirs();
    }

    synchronized void write(int level, String tag, Throwable tr, String format, Object... obj) {
        if (level < this.level) return;
        String message = obj == null || obj.length == 0 ? format : String.format(format, obj);
        if (tr != null) message = message + '\n' + android.util.Log.getStackTraceString(tr);
        if (consoleLogOpen) android.util.Log.println(android.util.Log.VERBOSE + level, tag, message);
        if (logDir == null) return;
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer out = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true)) {
            out.write("[" + LEVEL_NAMES.charAt(level) + "][" + time + "][" + tag + "] " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("Xlog", "cannot write the log file", e);
        }
    }
}
