package com.quamedex.module.trafficlight

import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.module.trafficlight.core.BDTrafficLightServiceImpl
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightStartTest {

    @Test
    fun appStartRunsModuleInitAndSettingsAreReadBackFromStorage() {
        val app = testApp()
        CoreServiceInitialization.initCoreServiceByNetwork(app)
        waitFor(what = "startup broadcast") {
            shadowOf(app).broadcastIntents.any { it.action == "cn.mellator.integral.ACTION_STARTUP_BROADCAST" }
        }

        bdTrafficLightService.setVolumeLevel(7)
        bdTrafficLightService.setTrafficLightsShowDistance(Distance.THREE_HUNDRED_METERS)
        bdTrafficLightService.enableDistanceTint(false)

        // A service built afresh, as after a restart, answers with the stored values.
        val restarted = BDTrafficLightServiceImpl()
        assertEquals(7, restarted.volumeLevelFlow.value)
        assertEquals(Distance.THREE_HUNDRED_METERS, restarted.trafficLightsShowDistanceFlow.value)
        assertTrue(!restarted.distanceTintStateFlow.value)
    }
}
