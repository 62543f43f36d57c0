/*
 * Checks app start with settings left by an earlier run. A volume, a 300 m display distance and
 * distance tint off are written to feature-switch storage, the VIP flag is set, and the MQTT
 * servers key points at a local TrafficLightServer. After core init sends its startup broadcast,
 * the shared service must expose the stored values. Positions sent at 12 m/s through
 * fixNearTheLight must then make the overlay show the light 150.1 m ahead, and must reach the
 * server with that speed.
 */
package com.quamedex.module.trafficlight

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.mqtt.MqttClient
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.TrafficLightServer

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightStartTest {
    /**
     * A new server for each test instance; tearDown stops it.
     */
    private val server = TrafficLightServer.start(0, 0, "localhost", Paths.get(TrafficLightServer.DEFAULT_DATA))

    @After
    fun tearDown() = server.stop()

    @Test
    fun appStartRunsModuleInitAndTheSettingsServiceAnswersWithStoredValues() {
        val app = testApp()
        // Settings a previous run stored.
        FeatureSwitchUtils.putInt(app, "key_volume_level", 7)
        // Stored as the enum's value, which the service must map back to THREE_HUNDRED_METERS.
        FeatureSwitchUtils.putInt(app, "key_traffic_lights_show_distance", Distance.THREE_HUNDRED_METERS.value)
        FeatureSwitchUtils.putBoolean(app, "key_distance_tint", false)
        // A member car: no change of membership during this run.
        app.vipFlag.value = true
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        FeatureSwitchUtils.putString(app, MqttClient.KEY_SERVERS, "tcp://localhost:${server.mqttPort}")

        CoreServiceInitialization.initCoreServiceByNetwork(app)
        // The stored values are checked only after this broadcast shows that module init has run.
        waitFor(what = "startup broadcast") {
            shadowOf(app).broadcastIntents.any { it.action == "cn.mellator.integral.ACTION_STARTUP_BROADCAST" }
        }

        assertEquals(7, bdTrafficLightService.volumeLevelFlow.value)
        assertEquals(Distance.THREE_HUNDRED_METERS, bdTrafficLightService.trafficLightsShowDistanceFlow.value)
        assertFalse(bdTrafficLightService.distanceTintStateFlow.value)

        // Fixes near a light reach the horizon server with their speed in m/s, and the overlay shows the light.
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Positions are sent on each poll for up to 20 s. The check passes once a window shows the
        // 150.1 m text and is visible.
        waitFor(20_000, "the light on the overlay") {
            fixNearTheLight(12f)
            Shadow.extract<ShadowWindowManagerImpl>(wm).views.any {
                it.findViewById<TextView>(R.id.tv_front_distance)?.text == app.getString(R.string.front_tl_distance, "150.1m") &&
                    it.visibility == View.VISIBLE
            }
        }
        // The speed reaches the server in m/s unchanged: 12f sent, 12.0 received.
        assertEquals(12.0, server.locations.first().get("speed").asDouble, 1e-3)
    }
}
