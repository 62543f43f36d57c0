/*
 * Checks that TrafficLightRoadService, created through Robolectric inside HiltComponentTestApp's
 * graph, receives as its mainService the same home navigator object that the application's
 * HomeNavigatorEntryPoint hands out.
 */
package cn.mellator.integral

import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.module.trafficlight.TrafficLightRoadService
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HiltComponentTestApp::class)
class ServiceComponentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mainService = EntryPointAccessors.fromApplication(app, HomeNavigatorEntryPoint::class.java).homeNavigator()

    @Test
    fun trafficLightRoadServiceGetsTheGraphsMainService() {
        val service = Robolectric.buildService(TrafficLightRoadService::class.java).create().get()
        // assertSame compares identity, so this passes only if the service and the entry point get
        // one shared instance from the graph.
        assertSame(mainService, service.mainService)
    }
}
