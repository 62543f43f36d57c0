package cn.mellator.integral.ui

import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import cn.mellator.integral.HiltComponentTestApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.fragment.AboutFragment
import cn.mellator.integral.ui.fragment.PackagePurchasesFragment
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.module.trafficlight.TrafficLightRoadFragment
import com.quamedex.module.trafficlight.demo.TrafficLightDemoActivity
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Job 1: the new home opened by MainService.goToHome prompts a logged-out user to log in; it opens on the traffic-light settings; its tabs, each with its word, switch the fragment; a long press on the traffic-light title opens the demo screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HiltComponentTestApp::class)
class IntegralHomeJobTest {

    @Test
    fun homeShowsLoginPromptAndTabsSwitchTheFragment() {
        val app = RuntimeEnvironment.getApplication()
        EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
        // goToHome only records the start intent; the activity is built from it here.
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, intent).setup().get()
        // Fragment transactions from setup run only once the main looper idles.
        ShadowLooper.idleMainLooper()

        // No user has logged in, so the name field shows the login prompt.
        assertEquals(app.getString(R.string.login_click), home.binding.tvUserName.text.toString())
        // The home opens on the traffic-light settings, its tab selected; each tab shows its word.
        val road = home.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as TrafficLightRoadFragment
        assertTrue(road.isVisible && home.binding.itemTrafficLightSetup.isSelected)
        assertEquals(app.getString(R.string.about), (home.binding.itemAbout.getChildAt(0) as TextView).text.toString())

        home.binding.itemAbout.performClick()
        ShadowLooper.idleMainLooper()
        val about = home.supportFragmentManager.fragments.single { it is AboutFragment }
        assertTrue(about.isVisible)
        assertTrue(home.binding.itemAbout.isSelected)

        home.binding.itemPackagePurchases.performClick()
        ShadowLooper.idleMainLooper()
        val packages = home.supportFragmentManager.fragments.single { it is PackagePurchasesFragment }
        assertTrue(packages.isVisible)
        assertFalse(about.isVisible)
        assertTrue(home.binding.itemPackagePurchases.isSelected)
        assertFalse(home.binding.itemAbout.isSelected)

        // Back on the traffic-light tab, the container's fragment is shown again, not a second one.
        home.binding.itemTrafficLightSetup.performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one road fragment: returning to the tab shows the existing instance and does not
        // add another.
        assertEquals(listOf(road), home.supportFragmentManager.fragments.filterIsInstance<TrafficLightRoadFragment>())
        assertTrue(road.isVisible && !packages.isVisible)

        // Holding the traffic-light title for five seconds opens the demo screen.
        home.binding.tvTrafficLightTitle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // No ACTION_UP is sent, so advancing the clock keeps the press held for the full five
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(TrafficLightDemoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
