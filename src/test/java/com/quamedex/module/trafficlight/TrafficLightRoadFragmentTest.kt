/*
 * Checks that TrafficLightRoadFragment stores its settings and shows them again. open() hosts a
 * new fragment in a bare AppCompat activity and commits it at once. drag() replays the three
 * seek-bar callbacks a touch produces. After two radio choices and three drags, a freshly built
 * BDTrafficLightServiceImpl must read the same values from storage, and a second fragment must
 * show them. A transparency of 33 must also stay at 33 across repeated reopening.
 */
package com.quamedex.module.trafficlight

import android.widget.RadioButton
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import cn.mellator.integral.CoreServiceInitialization
import com.quamedex.module.trafficlight.core.BDTrafficLightServiceImpl
import com.quamedex.module.trafficlight.core.CountdownSoundEffects
import com.quamedex.module.trafficlight.core.Distance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TrafficLightTestApp::class)
class TrafficLightRoadFragmentTest {

    private fun open(): TrafficLightRoadFragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val activity = controller.setup().get()
        val fragment = TrafficLightRoadFragment()
        // commitNow runs the transaction before returning, so requireView works straight after
        // open.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Drags a seek bar to [progress] and lets go, as a user does. */
    private fun drag(bar: SeekBar, progress: Int) {
        // The listener the fragment registered is taken from the shadow, since SeekBar offers no
        // getter for it.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        // fromUser is true, as it is for a real touch.
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
    }

    @Test
    fun changedSettingsAreStoredAndShownAgain() {
        val app = testApp()
        CoreServiceInitialization.initCoreServiceByNetwork(app)
        val view = open().requireView()

        view.findViewById<RadioButton>(R.id.radio_button_4)!!.performClick()
        view.findViewById<RadioButton>(R.id.radio_button_no)!!.performClick()
        drag(view.findViewById<SeekBar>(R.id.seek_bar_volume)!!, 9)
        drag(view.findViewById<SeekBar>(R.id.seek_bar_floatwindow_size)!!, 80)
        drag(view.findViewById<SeekBar>(R.id.seek_bar_transparency)!!, 40)

        // What was stored is what a fresh service reads.
        val stored = BDTrafficLightServiceImpl()
        // By these checks, radio_button_4 stands for 1000 m and radio_button_no for no countdown
        // sound.
        assertEquals(Distance.ONE_THOUSAND_METERS, stored.trafficLightsShowDistanceFlow.value)
        assertEquals(CountdownSoundEffects.Not, stored.countdownSoundEffectsFlow.value)
        assertEquals(9, stored.volumeLevelFlow.value)
        assertEquals(80, stored.floatwindowSizeFlow.value)
        // Transparency is stored as the alpha of a color: 40 / 100 × 255 = 102.
        assertEquals((40 / 100f * 255).toInt(), android.graphics.Color.alpha(stored.windowTransparencyColorFlow.value))

        // Opened again, the screen shows the stored values.
        val again = open().requireView()
        assertTrue(again.findViewById<RadioButton>(R.id.radio_button_4)!!.isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.radio_button_no)!!.isChecked)
        assertEquals(9, again.findViewById<SeekBar>(R.id.seek_bar_volume)!!.progress)
        assertEquals(80, again.findViewById<SeekBar>(R.id.seek_bar_floatwindow_size)!!.progress)
        assertEquals(40, again.findViewById<SeekBar>(R.id.seek_bar_transparency)!!.progress)

        // A transparency between two alpha steps stays put however often the screen is opened.
        drag(again.findViewById<SeekBar>(R.id.seek_bar_transparency)!!, 33)
        repeat(2) { assertEquals(33, open().requireView().findViewById<SeekBar>(R.id.seek_bar_transparency)!!.progress) }
    }
}
