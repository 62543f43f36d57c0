/*
 * Adapts the app's LogImpl interface onto the Mars xlog Log class, so level calls are written by
 * the xlog appender. Each method forwards tag, format and arguments to the matching Log method.
 * Any exception from the xlog side is caught and reported on Android logcat instead of reaching
 * the caller, and flush is the one call without that guard.
 */
package com.tencent.mars.xlog

import com.quamedex.bases.utils.LogImpl

/**
 * desc : 实现 Mars 打印日志
 */
class MarDFLogImpl : LogImpl {

    /**
     * Tag used only for the fallback logcat messages, separate from the caller's tag.
     */
    private val TAG = "MarDFLogImpl"

    override fun d(tag: String?, format: String?, vararg obj: Any?) {
        try {
            // The spread operator makes the elements of obj, not the array itself, the format
            // arguments.
            Log.d(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun e(tag: String?, format: String?, vararg obj: Any?) {
        try {
            Log.e(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun flush(isSync: Boolean) {
        // Not wrapped in try/catch, so an exception from appenderFlush propagates to the caller;
        // isSync is passed through unchanged.
        Log.appenderFlush(isSync)
    }

    override fun i(tag: String?, format: String?, vararg obj: Any?) {
        try {
            Log.i(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun v(tag: String?, format: String?, vararg obj: Any?) {
        try {
            Log.v(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun w(tag: String?, format: String?, vararg obj: Any?) {
        try {
            Log.w(tag, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    /**
     * These overloads also forward tr, placed before format as the matching Log overloads take it.
     */
    override fun d(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        try {
            Log.d(tag, tr, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun e(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        try {
            Log.e(tag, tr, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun i(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        try {
            Log.i(tag, tr, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun v(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        try {
            Log.v(tag, tr, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

    override fun w(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        try {
            Log.w(tag, tr, format, *obj)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "log fail format:$format obj:$obj")
        }
    }

}
