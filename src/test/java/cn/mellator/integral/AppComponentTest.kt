/*
 * Checks that the home navigator taken from HiltComponentTestApp's Hilt graph starts
 * IntegralHomeActivity, and that an activity built from that same intent gets its user service and
 * view-model injected. The navigator is fetched once per test instance from the application, so
 * the test drives the object the graph hands out.
 */
package cn.mellator.integral

import cn.mellator.integral.ui.activity.IntegralHomeActivity
import cn.mellator.integral.viewmodel.PackagePurchasesViewModel
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.core.user.UserServiceImpl
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HiltComponentTestApp::class)
class AppComponentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mainService = EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator()

    /** The path a tap on an overlay takes: the home screen opens injected, its view-model from Hilt. */
    @Test
    fun goToHomeOpensTheHomeScreenWithItsUserServiceAndViewModel() {
        mainService.goToHome(app)
        // nextStartedActivity pops the intent that goToHome recorded on the shadow application; if
        // nothing was started it is null and the !! below fails the test.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IntegralHomeActivity::class.java.name, intent.component!!.className)

        val home = Robolectric.buildActivity(IntegralHomeActivity::class.java, intent).setup().get()
        // assertSame checks identity: the injected service must be the UserServiceImpl object
        // itself, not another instance.
        assertSame(UserServiceImpl, home.userService)
        assertEquals(PackagePurchasesViewModel::class.java, home.packageViewModel.javaClass)
    }
}
