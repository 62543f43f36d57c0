/*
 * Runs the whole data path against a local TrafficLightServer. The server's MQTT address goes into
 * the feature-switch key the MQTT client reads, an observer keeps a copy of every TrafficLightRoad
 * delivered, and setting the VIP flag starts the pipeline. GPS positions near the light must reach
 * the server and bring back only the nearest light ahead, and its countdown must fall across later
 * updates. After 16 s of looper time without data, the last update must be an empty road marked
 * lossSignal.
 */
package com.quamedex.module.trafficlight

import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.api.basic.DataObserver
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import com.quamedex.module.trafficlight.mqtt.MqttClient
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.TrafficLightServer

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightPipelineTest {
    /**
     * A new server for each test instance; tearDown stops it.
     */
    private val server = TrafficLightServer.start(0, 0, "localhost", Paths.get(TrafficLightServer.DEFAULT_DATA))

    @After
    fun tearDown() = server.stop()

    @Test
    fun locationFixBringsNearestLightsWithCountdownThenLossAfterSilence() {
        val app = testApp()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        FeatureSwitchUtils.putString(app, MqttClient.KEY_SERVERS, "tcp://localhost:${server.mqttPort}")
        val roads = CopyOnWriteArrayList<TrafficLightRoad>()
        TrafficLightDataProcess.observeDataChanged(object : DataObserver<TrafficLightRoad> {
            override fun onDataChanged(d: TrafficLightRoad) {
                // Copies the road and each light, so later changes to the delivered objects cannot
                // alter what was recorded.
                roads.add(d.copy(trafficLightList = d.trafficLightList.map { it.copy() }))
            }
        })

        CoreServiceInitialization.initCoreServiceByNetwork(app)
        app.mainService.setVipFlag(true) // becoming a member starts the data pipeline
        waitFor(20_000, "lights from the horizon server") {
            // Sending a position on every poll keeps positions flowing until lights come back.
            fixNearTheLight(10f)
            roads.any { it.trafficLightList.isNotEmpty() }
        }
        // The first location the server received carries the test latitude in its y field.
        assertEquals(22.6245, server.locations.first().get("y").asDouble, 1e-9)
        // Of the two lights on the path ahead (150 m and 420 m), only the nearest is shown.
        assertEquals(listOf(150.1), roads.first { it.trafficLightList.isNotEmpty() }.trafficLightList.map { it.distanceToPos })

        waitFor(5_000, "countdown ticks") { roads.count { it.trafficLightList.isNotEmpty() } >= 3 }
        val counts = roads.filter { it.trafficLightList.isNotEmpty() }.map { it.trafficLightList[0].currentCountDown }
        // Only one of the two steps has to decrease for the assertion to pass.
        assertTrue("counting down: $counts", counts[1] < counts[0] || counts[2] < counts[1])

        // No new data for 16 s: observers get the loss state.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        // Advancing the looper by 16 s with no new data must end in a road flagged lossSignal.
        assertTrue(roads.last().lossSignal)
        assertTrue(roads.last().trafficLightList.isEmpty())
    }
}
