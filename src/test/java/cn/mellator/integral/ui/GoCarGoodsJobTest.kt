/*
 * Runs the GoCar tab end to end against the local server from AppStart.host. It seeds today's
 * integral, waits for the fetched daily limit, opens the home from the navigator's intent and
 * switches to the tab. It then checks the news list and the integral figures after simulated time,
 * follows a news item to the web window, and opens and closes the rules dialog. Last, it turns the
 * switch off and shows that time no longer adds points. Each step relies on the state the one
 * before left, and finally stops the server even when an assertion fails.
 */
package cn.mellator.integral.ui

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import cn.mellator.integral.IntegralApp
import cn.mellator.integral.R
import cn.mellator.integral.model.TopicContentBean
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.activity.IntegralWebActivity
import cn.mellator.integral.ui.adapter.NewsFlashAdapter
import cn.mellator.integral.ui.fragment.GoCarGoodsFragment
import cn.mellator.integral.utils.IntegralUtils
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.bases.utils.FeatureSwitchUtils
import dagger.hilt.android.EntryPointAccessors
import integral.events.AccumulateManager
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.AppStart
import java.time.Duration

/** Job 2: the GoCar tab shows the accumulated integral and the stand-in's news; a news item opens the web window; the rules dialog opens and closes; the switch turned off stops accumulating. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp::class)
class GoCarGoodsJobTest {

    @Test
    fun integralAndNewsShownNewsOpensWebAndSwitchOffStopsAccumulating() {
        val server = AppStart.host(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The count is dated now in IntegralUtils.dateFormat, so 720 is stored as today's
            // count, which the progress cells are checked against later.
            IntegralUtils.setDailyIntegral(720, IntegralUtils.dateFormat.format(java.util.Date()))
            AppStart.networkUp() // the queued config fetch runs
            assertTrue(AppStart.settle(10) { FeatureSwitchUtils.getLong(app, "sp_key_max_time_by_day_accumulation", 0L) > 0 }) // 3600 points a day
            // Under Robolectric, goToHome only records a start intent. The next line pops it with
            // nextStartedActivity and builds the activity through setup, which brings it to the
            // resumed state.
            EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
            val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            home.binding.itemGocarGood.performClick()
            ShadowLooper.idleMainLooper()
            // single throws unless exactly one GoCarGoodsFragment is attached, so the tab click
            // must have added its fragment once.
            val b = (home.supportFragmentManager.fragments.single { it is GoCarGoodsFragment } as GoCarGoodsFragment).binding
            val news = b.newsList.adapter as NewsFlashAdapter
            // The settle result is not checked here, so a list that never fills shows up as a
            // failure of the assertion below.
            AppStart.settle(10) { news.itemCount > 0 }
            assertEquals(listOf(1), news.data.map { (it as TopicContentBean).id }) // the stand-in's one refined, pinned post
            // RecyclerView creates no child views until it is measured and laid out, so without
            // these two calls getChildAt(0) below would be null.
            b.newsList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            b.newsList.layout(0, 0, 800, 600)
            assertEquals("1、Winter tyre check", b.newsList.getChildAt(0).findViewById<android.widget.TextView>(R.id.tv_news_content)!!.text.toString())

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)) // no GPS fix: accumulation starts after 3 s, a point every 4 s
            val total = IntegralUtils.getAvailableIntegral()
            assertTrue(total > 0)
            assertEquals(total.toString(), b.todayIntegralText.text.toString())
            assertEquals("今日+${IntegralUtils.getTodayIntegral()}", b.tipTodayIntegralText.text.toString())
            // Some 720 of 3600 points: the first two of the ten progress cells are painted.
            assertEquals(listOf(0, 1), (0 until 10).filter { (b.integralProgressLayout.getChildAt(it).background as GradientDrawable).color!!.defaultColor != 0xFFE0E0E0.toInt() })

            // nextStartedActivity pops the intent this click started. The web activity is not
            // created; only its class and its news_path extra are checked.
            b.newsList.getChildAt(0).performClick()
            val web = shadowOf(app).nextStartedActivity
            assertEquals(IntegralWebActivity::class.java.name, web.component!!.className)
            assertEquals("https://bbs.example/article/1", web.getStringExtra("news_path"))

            b.integralRuleImage.performClick()
            // getLatestDialog returns the most recently created dialog, here the one the rule
            // image's click brought up.
            val rules = ShadowDialog.getLatestDialog()
            assertTrue(rules.isShowing)
            rules.findViewById<View>(R.id.continue_use_integral)!!.performClick()
            assertFalse(rules.isShowing)

            val now = SystemClock.uptimeMillis()
            // A down and an up at the same point and instant form a tap on the switch. It brings
            // up a dialog, and the switch state is read only after that dialog's tip_confirm is
            // clicked.
            b.integralSwitch.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            b.integralSwitch.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 5f, 0))
            ShadowLooper.idleMainLooper()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tip_confirm)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(AccumulateManager.isSwitchOn())
            val stopped = IntegralUtils.getAvailableIntegral()
            // At one point every 4 s, twelve seconds would add three points, so an unchanged total
            // and label show that none came.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
            assertEquals(stopped, IntegralUtils.getAvailableIntegral())
            assertEquals(stopped.toString(), b.todayIntegralText.text.toString())
        } finally {
            server.stop()
        }
    }
}
