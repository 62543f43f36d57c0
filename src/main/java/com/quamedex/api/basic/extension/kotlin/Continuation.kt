/*
 * Resumes a cancellable continuation only while it is still active, so a late or repeated result
 * is logged instead of crashing the caller.
 */
package com.quamedex.api.basic.extension.kotlin

import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun <T> CancellableContinuation<T>.resumeIfActive(caller:String, value: T) {
    try {
        if (isActive) resume(value)
        else LogUtils.d("CancellableContinuation","$caller resume failed!Not active!value=$value")
    } catch (ise: IllegalStateException) {
        // Resume can still throw if the continuation completes between the isActive check and the
        // call; the error is logged and dropped.
        LogUtils.e("CancellableContinuation",ise,"$caller resumeIfActive occur error!value=$value")
    }
}
