/*
 * Checks two overlays added through the window manager. One is the VIP-expiry reminder, fed by
 * data edited so that the giveaway ends soon. The other is a reward window the test builds itself.
 * The membership view appears only after simulated time and zero-speed GPS fixes, so the test
 * polls the window manager's views in a bounded loop. It then checks that a tap starts the home
 * activity and that each overlay is removed, either after a tap or after its countdown. The server
 * serving the edited data is stopped in finally.
 */
package cn.mellator.integral.ui

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.model.IntegralRewardBean
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.message.INTEGRAL_REWARD_TYPE
import cn.mellator.integral.ui.message.IRewardAction
import cn.mellator.integral.ui.message.IntegralRewardFloatingWindow
import cn.mellator.integral.ui.message.MembershipExpiredView
import cn.mellator.integral.ui.message.IntegralRewardView
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.IntegralServer
import start.AppStart

/** Job 8: the membership and reward overlays show over other apps, count down and close; a tap goes home. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class OverlaysJobTest {

    @Test
    fun overlaysShowCountDownCloseAndTapGoesHome() {
        // A device whose free VIP days (the giveaway) end within the stand-in's pop-up days.
        val data = JsonParser.parseString(File(IntegralServer.DEFAULT_DATA).readText()).asJsonObject
        data.addProperty("giveawayDays", 2)
        val dataFile = File.createTempFile("integral-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val server = AppStart.host(0, dataFile.toPath())
        try {
            val app = RuntimeEnvironment.getApplication()
            // Overlay permission lets the app add windows over others, and the two location
            // permissions let the simulated fixes reach it.
            ShadowSettings.setCanDrawOverlays(true)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val views = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

            // The VIP-expiry reminder, registered by the app's start, shows once the car has stood still (zero-speed fixes).
            var membership: View? = null
            // The loop runs at most 100 rounds, each adding 3 s of main-looper time and one
            // zero-speed fix, about 300 s of simulated time in all. If the view never appears,
            // membership stays null and the !! below throws.
            for (i in 0 until 100) {
                membership = views.views.firstOrNull { it is MembershipExpiredView }
                if (membership != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { speed = 0f; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
                // idleFor only advances the main looper's clock. This real 100 ms pause gives work
                // outside that looper time to run before the next look.
                Thread.sleep(100)
            }
            membership!!.performClick()
            assertEquals(IntegralHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            // After ten more seconds, the tapped reminder must have been removed from the window
            // manager.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertFalse(views.views.contains(membership))

            // The reward overlay: a tap goes home and closes it; untouched, it closes after its countdown.
            lateinit var reward: IntegralRewardFloatingWindow
            val close = object : IRewardAction { override fun onClickCloseView() = reward.hide() }
            // The template turns INTEGRAL_REWARD_TYPE into the String the bean's first argument
            // takes.
            reward = IntegralRewardFloatingWindow(app, IntegralRewardBean("$INTEGRAL_REWARD_TYPE", "+100", "Today's reward", "")).setIntegralRewardAction(close)
            reward.show()
            // single also asserts that exactly one reward view was added by show.
            views.views.single { it is IntegralRewardView }.performClick()
            assertEquals(IntegralHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertFalse(views.views.any { it is IntegralRewardView })
            // Shown again and left untouched, the window must remove itself within 8 s of
            // simulated time.
            reward.show()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            assertFalse(views.views.any { it is IntegralRewardView })
        } finally {
            server.stop()
        }
    }
}
