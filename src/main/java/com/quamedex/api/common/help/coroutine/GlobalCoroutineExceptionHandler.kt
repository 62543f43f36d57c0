/*
 * Builds a coroutine exception handler that logs the error code, the message and the full stack
 * trace as one entry.
 */
package com.quamedex.api.common.help.coroutine

import android.util.Log
import com.quamedex.api.basic.util.log.LogHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs uncaught coroutine exceptions, through [LogHelper] when [report] is set.
 */
class GlobalCoroutineExceptionHandler(
    private val errCode: Int,
    private val errMsg: String,
    private val report: Boolean
) : CoroutineExceptionHandler {
    /**
     * Returning the CoroutineExceptionHandler companion key means this element replaces any other
     * exception handler when contexts are combined.
     */
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val reason = exception.stackTraceToString()
        // For example, the defaults -1 and "unknown" give the code, then the message, then the
        // stack trace on the next line.
        val message = "错误码 = $errCode，失败消息 = $errMsg ;\n" +
            "GlobalCoroutineExceptionHandler : $reason"
        if (report)LogHelper.e("GlobalCoroutine",message)
        else Log.e("GlobalCoroutine",message)
    }
}
