package com.quamedex.module.trafficlight

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun testApp() = RuntimeEnvironment.getApplication() as TrafficLightTestApp

/** Runs the main looper until [done] holds, failing after [timeoutMs] of real time. */
fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
