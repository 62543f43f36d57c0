package cn.mellator.integral.ui

import cn.mellator.integral.HiltComponentTestApp
import cn.mellator.integral.R
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.ui.fragment.AboutFragment
import cn.mellator.integral.ui.fragment.PackagePurchasesFragment
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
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

/** Job 1: the new home opened by MainService.goToHome prompts a logged-out user to log in; its tabs switch the fragment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HiltComponentTestApp::class)
class IntegralHomeJobTest {

    @Test
    fun homeShowsLoginPromptAndTabsSwitchTheFragment() {
        val app = RuntimeEnvironment.getApplication()
        EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator().goToHome(app)
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals(app.getString(R.string.login_click), home.binding.tvUserName.text.toString())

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
    }
}
