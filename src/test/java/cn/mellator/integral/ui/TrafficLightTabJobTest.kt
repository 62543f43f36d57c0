/*
 * Seeds the traffic-light service's volume, then opens the new home and its traffic-light tab. It
 * checks that the container holds the visible settings fragment and that the fragment's seek bar
 * shows the seeded value. The service is set before any view exists, so the fragment reads the
 * value when its view is made.
 */
package cn.mellator.integral.ui

import android.widget.SeekBar
import cn.mellator.integral.HiltComponentTestApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.module.trafficlight.TrafficLightRoadFragment
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Job 4: the new home's traffic-light tab hosts the traffic-light settings, showing what the service holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HiltComponentTestApp::class)
class TrafficLightTabJobTest {

    @Test
    fun trafficLightTabShowsTheSettingsOfTheService() {
        val app = RuntimeEnvironment.getApplication()
        // The volume is set before the home is built, so the settings view shows 7 from its first
        // binding.
        bdTrafficLightService.setVolumeLevel(7)
        EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
        val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()

        // The home already opens on this tab. Clicking it again must keep the same fragment
        // visible and the tab selected.
        home.binding.itemTrafficLightSetup.performClick()
        ShadowLooper.idleMainLooper()

        val settings = home.supportFragmentManager.findFragmentById(R.id.fragment_container_view)
        assertTrue(settings is TrafficLightRoadFragment)
        assertTrue(settings!!.isVisible)
        assertTrue(home.binding.itemTrafficLightSetup.isSelected)
        // The seek bar's id comes from the traffic-light module's R and not the app's.
        val volume = settings.requireView().findViewById<SeekBar>(com.quamedex.module.trafficlight.R.id.seek_bar_volume)!!
        assertEquals(7, volume.progress)
    }
}
