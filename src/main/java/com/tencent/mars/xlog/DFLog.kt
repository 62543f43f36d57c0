package com.tencent.mars.xlog

import com.quamedex.bases.utils.AndroidLogImpl
import com.quamedex.bases.utils.LogImpl

/**
 * The app's log entry point: writes through the installed [LogImpl] (the platform log until
 * XLogUtils installs the xlog one) and uploads the log folder through the installed [ILogUpload].
 */
object DFLog {

    /**
     * Volatile, so a LogImpl installed on one thread is used by loggers on other threads without
     * locking.
     */
    @Volatile
    private var logImpl: LogImpl = AndroidLogImpl()

    /**
     * Null until setLogUploadImpl runs. Until then uploadLogs does nothing and calls neither
     * callback.
     */
    @Volatile
    private var logUploadImpl: ILogUpload? = null

    @JvmStatic
    fun setLogImpl(impl: LogImpl) {
        logImpl = impl
    }

    @JvmStatic
    fun setLogUploadImpl(impl: ILogUpload) {
        logUploadImpl = impl
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any?) {
        // The spread passes the arguments on one by one, not as a single array argument.
        logImpl.d(tag, format, *args)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any?) {
        logImpl.w(tag, format, *args)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any?) {
        logImpl.e(tag, format, *args)
    }

    @JvmStatic
    fun e(tag: String, tr: Throwable, format: String, vararg args: Any?) {
        logImpl.e(tag, tr, format, *args)
    }

    /**
     * Uploads the xlog folder; does nothing while no upload implementation is installed.
     */
    suspend fun uploadLogs(onError: ((String?) -> Unit)? = null, success: (String?) -> Unit) {
        // The safe call reads the field once, so a concurrent change cannot null it between the
        // check and the call.
        logUploadImpl?.upload(XLogUtils.xLogPath, onError, success)
    }
}
