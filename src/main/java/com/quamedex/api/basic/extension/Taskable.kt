/*
 * Lets a coroutine suspend until the main message queue has gone idle a chosen number of times,
 * and lets a Runnable either run inline or be posted through MainExecutor. The idle handler is
 * registered from a Runnable posted to MainExecutor, and cancellation undoes both the post and the
 * registration.
 */
package com.quamedex.api.basic.extension

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock

import androidx.annotation.MainThread

import com.quamedex.api.basic.extension.kotlin.resumeIfActive
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.bases.utils.LogUtils

import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "Taskable"

@MainThread
suspend fun awaitMainThreadIdle(caller: String, waitIdleCount: Int = 0, logTime: Boolean = false) = suspendCancellableCoroutine<Unit> { cont ->
    val start: Long? = if (logTime) SystemClock.elapsedRealtime() else null
    // With waitIdleCount = 2, the first two idle passes only increment and return true, which
    // keeps the handler registered. The third pass resumes and returns false, which removes it.
    val idleHandler: MessageQueue.IdleHandler = object : MessageQueue.IdleHandler {
        var toWaitCount = 0
        override fun queueIdle(): Boolean {
            if (toWaitCount >= waitIdleCount) {
                cont.resumeIfActive(caller, Unit)
                start?.let {
                    LogUtils.d(TAG, "$caller awaitMainThreadIdle consume time:${SystemClock.elapsedRealtime() - start}ms")
                }
                return false
            }
            toWaitCount++
            return true
        }
    }
    // Looper.myQueue() resolves to the queue of the thread that runs this posted Runnable.
    val postIdleHandler = Runnable {
        Looper.myQueue().addIdleHandler(idleHandler)
    }
    cont.invokeOnCancellation {
        MainExecutor.cancel(postIdleHandler)
        // myQueue needs a Looper on the cancelling thread, hence the myLooper check.
        if (Looper.myLooper() != null) Looper.myQueue().removeIdleHandler(idleHandler)
    }
    MainExecutor.execute(postIdleHandler)
}

/**
 * Passing true posts through MainExecutor. Passing false runs synchronously on the caller's
 * thread.
 */
fun Runnable.execute(postOnMainThread: Boolean) {
    if (postOnMainThread) {
        MainExecutor.execute(this)
    } else {
        run()
    }
}
