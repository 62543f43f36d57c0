/*
 * Opens the old home through the new home's GoCar entry and checks what it shows, with the
 * integral values seeded before either activity is built. Both activities are built from recorded
 * intents. The old home's intent comes from the home activity's shadow, since that activity
 * started it. The test checks the integral figures and progress cells, the ad slides loaded from
 * the local server, the confirmed switch-off, and the debug window after five title taps. Each
 * part works on the same MainActivity instance, and the server is stopped in finally.
 */
package cn.mellator.integral.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.activity.MainActivity
import cn.mellator.integral.utils.IntegralUtils
import com.kyleduo.switchbutton.SwitchButton
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.bases.utils.FeatureSwitchUtils
import dagger.hilt.android.EntryPointAccessors
import floatwindow.IntegralInfoWindow
import integral.events.AccumulateManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import start.AppStart

/** Job 6: the old home, opened from the new home's GoCar entry, shows the integral, the stand-in's ad slides, its switches and the debug window. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class MainActivityJobTest {

    @Test
    fun oldHomeShowsIntegralAdsSwitchAndInfoWindow() {
        val server = AppStart.host(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            // Both values are stored before MainActivity is created, so its views read 1234 and
            // 720 when they are first bound.
            IntegralUtils.setAvailableIntegral(1234)
            IntegralUtils.setDailyIntegral(720, IntegralUtils.dateFormat.format(java.util.Date()))
            AppStart.networkUp() // the queued config fetch runs
            assertTrue(AppStart.settle(10) { FeatureSwitchUtils.getLong(app, "sp_key_max_time_by_day_accumulation", 0L) > 0 }) // 3600 points a day
            EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
            val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            home.binding.tvGocarGood!!.performClick()
            // The home activity started this intent, so it is popped from the home's shadow and
            // not the application's.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

            assertEquals("1234", main.findViewById<TextView>(R.id.tv_cur_integral)!!.text.toString())
            assertEquals("720", main.todayIntegralView.text.toString())
            // 720 of 3600 points: the first two of the ten progress cells are painted.
            val cells = main.findViewById<ViewGroup>(R.id.cl_integral_progress)!!
            // A cell counts as painted when its fill differs from the unpainted color. With ten
            // cells over 3600 points, each covers 360, so 720 fills exactly two.
            assertEquals(listOf(0, 1), (0 until 10).filter { (cells.getChildAt(it).background as GradientDrawable).color!!.defaultColor != 0xFFE0E0E0.toInt() })

            // The stand-in's rob/oil/materials: two fuel vouchers.
            AppStart.settle(10) { main.adsPager.adapter?.count == 2 }
            assertEquals(2, main.adsPager.adapter!!.count)
            assertEquals("Fuel voucher 20", main.adsTitleView.text.toString())
            // The right arrow moves the pager from the first slide to the second, and the title
            // follows it.
            main.adsArrowRight.performClick()
            assertEquals("Fuel voucher 50", main.adsTitleView.text.toString())

            // Turning the integral switch off asks first; confirming stops accumulation and stays off.
            main.findViewById<SwitchButton>(R.id.get_integral_switch)!!.isChecked = false
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tip_confirm)!!.performClick()
            // Two separate states are checked: the manager itself is shut down, and the shutdown
            // is recorded as a manual one.
            assertTrue(AccumulateManager.getInstance().isShutdown)
            assertTrue(AccumulateManager.isManualShutdown())

            // Five quick taps on the title open the debug window when the IntegralApp folder exists.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            File(Environment.getExternalStorageDirectory(), "IntegralApp").mkdirs()
            val title = main.findViewById<android.view.View>(R.id.title)!!
            repeat(5) { title.performClick() }
            val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // ShadowWindowManagerImpl lists every view added to the window manager, so the debug
            // window counts as shown when its singleton's rootView is among them.
            assertTrue(Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.contains(IntegralInfoWindow.getInstance().rootView))
        } finally {
            server.stop()
        }
    }
}
