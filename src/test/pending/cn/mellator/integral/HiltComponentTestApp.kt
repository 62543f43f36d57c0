package cn.mellator.integral

import com.quamedex.api.common.BasicApplication
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Tests of the Hilt component, kept out of src/test/java until AppComponent compiles (it waits
 * for IntegralHomeActivity, which waits for GoCarGoodsFragment, ScreenUtils and MainActivity).
 * Not yet run.
 *
 * The test's application: it builds the app's own component as BaseApplication does, without
 * IntegralApp's start (network, ads, accounts, core services).
 */
class HiltComponentTestApp : BasicApplication(), GeneratedComponentManager<Any> {
    private val componentManager = ApplicationComponentManager {
        AppComponent.builder().setApplicationModule(ApplicationContextModule(this)).build()
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}
