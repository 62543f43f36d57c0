package com.quamedex.api.basic.util.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs tasks on the main thread: each task is posted to the main Looper's queue, also when the
 * caller is already on the main thread.
 */
object MainExecutor : Executor {

    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        // Always posted, never run inline, even when already on the main thread.
        handler.post(command)
    }

    fun executeDelayed(delayMillis: Long, command: Runnable) {
        // The delay counts uptime, so time spent in deep sleep does not count toward it.
        handler.postDelayed(command, delayMillis)
    }

    /**
     * Removes every pending post of [command]; one already running is not stopped.
     */
    fun cancel(command: Runnable) {
        handler.removeCallbacks(command)
    }
}
