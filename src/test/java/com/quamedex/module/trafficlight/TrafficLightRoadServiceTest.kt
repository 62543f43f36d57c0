/*
 * Exercises TrafficLightRoadService through the interface built from its onBind binder, as a
 * client would. The VIP flag is set before init and countdowns are enabled. The client then hides
 * and shows the overlay and registers a road callback, which must receive the road posted to
 * TrafficLightDataProcess. It also registers a config callback, which must report a 1000 m
 * threshold and enabled, and later disabled once membership is switched off.
 */
package com.quamedex.module.trafficlight

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.view.View
import android.view.WindowManager
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.data.TrafficLight
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightRoadServiceTest {

    /**
     * True while any window added through the window manager holds the overlay's distance view.
     */
    private fun overlayShown(app: Context): Boolean {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.any { it.findViewById<View>(R.id.tv_front_distance) != null }
    }

    @Test
    fun boundClientControlsOverlayGetsRoadsAndHearsConfigChanges() {
        val app = testApp()
        app.vipFlag.value = true // a member from the start: the data pipeline is not part of this test
        CoreServiceInitialization.initCoreServiceByNetwork(app)
        bdTrafficLightService.enableCountDowns(true)
        val service = Robolectric.buildService(TrafficLightRoadService::class.java).create().get()
        // The client talks to the service only through the binder interface, not the service
        // object.
        val client = TrafficLightRoadInterface.TrafficLightRoadStub.asInterface(service.onBind(Intent()))

        // Hiding first makes the following show an observable change, whatever state init left the
        // overlay in.
        client.hideAndDisenableFloatingWindow()
        waitFor(what = "overlay hidden") { !overlayShown(app) }
        client.showAndEnableFloatingWindow()
        waitFor(what = "overlay shown") { overlayShown(app) }

        val roads = CopyOnWriteArrayList<TrafficLightRoad>()
        // Each callback is a Binder that returns itself from asBinder, so it can be passed through
        // the binder interface.
        client.observeRoadMessage(object : Binder(), TrafficLightDataCallback {
            override fun asBinder() = this
            override fun onRoadUpdated(trafficLightRoad: TrafficLightRoad) {
                roads.add(trafficLightRoad)
            }
        })
        val thresholds = CopyOnWriteArrayList<Float>()
        val enables = CopyOnWriteArrayList<Boolean>()
        client.setConfigChangeCallback(object : Binder(), ConfigChangeCallback {
            override fun asBinder() = this
            override fun onEnableChanged(isEnable: Boolean) {
                enables.add(isEnable)
            }

            override fun onThresholdChanged(threshold: Float) {
                thresholds.add(threshold)
            }
        })

        val road = TrafficLightRoad(listOf(TrafficLight(1, 80.0, "11", listOf(TrafficLight.Week(20, 23, 30)), 0L)))
        TrafficLightDataProcess.notifyDataChanged(road)
        // Checked straight after the notify with no waiting, so the callback must already have
        // received this exact road, and only once.
        assertEquals(listOf(road), roads)

        bdTrafficLightService.setTrafficLightsShowDistance(Distance.ONE_THOUSAND_METERS)
        // The threshold arrives as the display distance in meters, as a float.
        waitFor(what = "first config") { thresholds.lastOrNull() == 1000f && enables.lastOrNull() == true }
        // Clearing membership must reach the config callback as enabled false.
        app.mainService.setVipFlag(false)
        waitFor(what = "membership change") { enables.lastOrNull() == false }
    }
}
