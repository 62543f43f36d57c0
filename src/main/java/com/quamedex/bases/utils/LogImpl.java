/*
 * Backend contract behind LogUtils: five levels, each with a plain overload and one taking a
 * Throwable, plus flush. AndroidLogImpl is the default, and setLogImpl swaps in any other
 * implementation.
 */
package com.quamedex.bases.utils;

public interface LogImpl {

    void d(String tag, String message, Object... args);

    void d(String tag, Throwable throwable, String message, Object... args);

    void e(String tag, String message, Object... args);

    void e(String tag, Throwable throwable, String message, Object... args);

    void flush(boolean force);

    void i(String tag, String message, Object... args);

    void i(String tag, Throwable throwable, String message, Object... args);

    void v(String tag, String message, Object... args);

    void v(String tag, Throwable throwable, String message, Object... args);

    void w(String tag, String message, Object... args);

    void w(String tag, Throwable throwable, String message, Object... args);

}
