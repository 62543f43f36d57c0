package com.quamedex.module.trafficlight

import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightStartTest {

    @Test
    fun appStartRunsModuleInitAndTheSettingsServiceAnswersWithStoredValues() {
        val app = testApp()
        // Settings a previous run stored.
        FeatureSwitchUtils.putInt(app, "key_volume_level", 7)
        FeatureSwitchUtils.putInt(app, "key_traffic_lights_show_distance", Distance.THREE_HUNDRED_METERS.value)
        FeatureSwitchUtils.putBoolean(app, "key_distance_tint", false)

        CoreServiceInitialization.initCoreServiceByNetwork(app)
        waitFor(what = "startup broadcast") {
            shadowOf(app).broadcastIntents.any { it.action == "cn.mellator.integral.ACTION_STARTUP_BROADCAST" }
        }

        assertEquals(7, bdTrafficLightService.volumeLevelFlow.value)
        assertEquals(Distance.THREE_HUNDRED_METERS, bdTrafficLightService.trafficLightsShowDistanceFlow.value)
        assertFalse(bdTrafficLightService.distanceTintStateFlow.value)
    }
}
