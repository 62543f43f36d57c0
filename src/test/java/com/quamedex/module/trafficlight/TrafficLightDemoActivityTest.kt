/*
 * Drives the demo activity end to end under Robolectric. The test grants fine location and starts
 * core services, then opens the activity and waits until the status text mentions MQTT and the
 * location log. It turns on location recording and feeds a simulated GPS position, which must
 * appear in the second text view and be written to DFLocations.txt in the app's files directory.
 * It then turns on mock playback, after which live positions elsewhere must be replaced by the
 * recorded one. Each step polls through waitFor because the activity updates the screen after the
 * triggering call returns.
 */
package com.quamedex.module.trafficlight

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.demo.TrafficLightDemoActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightDemoActivityTest {

    @Test
    fun demoShowsStateAndLocationAndItsRecordAndMockButtonsWork() {
        val app = testApp()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        CoreServiceInitialization.initCoreServiceByNetwork(app)
        val controller = Robolectric.buildActivity(TrafficLightDemoActivity::class.java)
        // The theme is set on the not-yet-created activity because AppCompat views need an
        // AppCompat theme once setup inflates the layout.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        val content = activity.findViewById<TextView>(R.id.tv_content)!!
        val locations = activity.findViewById<TextView>(R.id.tv_content2)!!
        waitFor(what = "state shown") { content.text.contains("MQTT") && content.text.contains("Location log") }

        val record = activity.findViewById<Button>(R.id.tv_record)!!
        record.performClick()
        waitFor(what = "record on") { record.text == "记录定位（关闭）" }
        // The click must change the shared service's flag, not only the button label.
        assertTrue(bdTrafficLightService.enableLocationRecord.value)

        // A fix reaches the screen and, while recording, is saved.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Both timestamps are set to now, so the simulated position reads as current.
            latitude = 22.61; longitude = 113.86; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitFor(what = "location shown") { locations.text.contains("lat=22.61") }
        // Checked after the view shows the position, so the saved 22.61 is that same position.
        waitFor(what = "location saved") { java.io.File(app.filesDir, "DFLocations.txt").let { it.exists() && it.readText().contains("22.61") } }

        val mock = activity.findViewById<Button>(R.id.tv_start_mock)!!
        mock.performClick()
        waitFor(what = "mock on") { mock.text == "停止模拟定位" }
        // While mocking, a live fix elsewhere is replaced by the recorded one.
        repeat(2) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 30.0; longitude = 120.0; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            Thread.sleep(200)
        }
        // The recorded latitude 22.61 must be shown instead of the live 30.0, and it must carry
        // the provider name mock.
        waitFor(what = "recorded fix replayed") { locations.text.contains("providerName='mock'") && locations.text.contains("lat=22.61") }
    }
}
