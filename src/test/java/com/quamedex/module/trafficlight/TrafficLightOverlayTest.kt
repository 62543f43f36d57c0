/*
 * Checks the floating traffic-light overlay by pushing roads straight into
 * TrafficLightDataProcess. Robolectric's shadow window manager lists every added window, and the
 * overlay is the window holding tv_front_distance. With a 600 m display distance and countdowns
 * on, a red light 120 m ahead with 25 s left must show its countdown and distance. New
 * transparency and size settings must then reach the background drawable and the light icon width.
 * Lowering the distance to 10 m must hide the whole view on the next update.
 */
package com.quamedex.module.trafficlight

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.module.trafficlight.core.Distance
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.data.TrafficLight
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A landscape head-unit screen, where the size setting applies unscaled.
@Config(application = TrafficLightTestApp::class, qualifiers = "w800dp-h480dp-land")
class TrafficLightOverlayTest {

    private fun overlay(app: Context): View? {
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Picks the overlay out of all added windows by its distance view, and returns null until
        // it has been added.
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.firstOrNull { it.findViewById<View>(R.id.tv_front_distance) != null }
    }

    @Test
    fun overlayShowsNearestLightAndFollowsSizeAndTransparencySettings() {
        val app = testApp()
        CoreServiceInitialization.initCoreServiceByNetwork(app)
        // 600 m covers the 120 m light below. The 10 m set later does not cover it, and that is
        // how the last step hides the view.
        bdTrafficLightService.setTrafficLightsShowDistance(Distance.SIX_HUNDRED_METERS)
        bdTrafficLightService.enableCountDowns(true)
        waitFor(what = "overlay window") { overlay(app) != null }
        val view = overlay(app)!!

        // A red straight-left-right light 120 m ahead with 25 s left.
        val light = TrafficLight(1, 120.0, "24", listOf(TrafficLight.Week(30, 21, 40)), System.currentTimeMillis() / 1000,
            currentCountDown = 25, currentLampStatus = 21, existCountDown = true)
        TrafficLightDataProcess.notifyDataChanged(TrafficLightRoad(listOf(light)))
        waitFor(what = "countdown shown") { view.findViewById<TextView>(R.id.tv_time)?.text == "25" }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_time)!!.visibility)
        assertEquals(app.getString(R.string.front_tl_distance, "120.0m"),
            view.findViewById<TextView>(R.id.tv_front_distance)!!.text.toString())

        val color = Color.argb(0x40, 0x27, 0x31, 0x3f)
        bdTrafficLightService.setWindowTransparencyColor(color)
        bdTrafficLightService.setFloatWindowSize(100)
        // The transparency color must become the fill color of the first child's GradientDrawable
        // background.
        waitFor(what = "transparency applied") {
            (((view as ViewGroup).getChildAt(0).background as? GradientDrawable)?.color?.defaultColor) == color
        }
        waitFor(what = "size applied") {
            val lp = view.findViewById<ImageView>(R.id.iv_light1)!!.layoutParams
            // In this unscaled landscape configuration, size 100 must give a 78 dp icon, converted
            // to pixels with the screen density.
            lp.width == (78 * app.resources.displayMetrics.density).toInt()
        }

        // Lights beyond the chosen distance hide the view.
        bdTrafficLightService.setTrafficLightsShowDistance(Distance.TEN_METERS)
        // Sends the same light again, with countdown 24, under the new 10 m limit.
        TrafficLightDataProcess.notifyDataChanged(TrafficLightRoad(listOf(light.copy(currentCountDown = 24))))
        waitFor(what = "out of range hides") { view.visibility == View.GONE }
    }
}
