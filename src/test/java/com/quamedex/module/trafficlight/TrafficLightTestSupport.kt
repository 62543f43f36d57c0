package com.quamedex.module.trafficlight

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

fun testApp() = RuntimeEnvironment.getApplication() as TrafficLightTestApp

/** Runs the main looper until [done] holds, failing after [timeoutMs] of real time. */
fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idle first, so posted work runs before each check.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Checked after done(), so a condition that holds at the deadline still passes.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** After the provider's 3 s interval, a GPS fix at the stand-in data's light, moving at [speed] m/s. */
fun fixNearTheLight(speed: Float) {
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    val lm = testApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 22.6245; longitude = 113.8641; this.speed = speed
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    // Real time for background threads to take the fix.
    Thread.sleep(100)
}
