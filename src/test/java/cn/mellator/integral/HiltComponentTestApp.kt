package cn.mellator.integral

import com.quamedex.api.common.BasicApplication
import com.quamedex.module.trafficlight.startNetworkAndUpgrades
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The test's application: it builds the app's own component as BaseApplication does; of
 * IntegralApp's start it runs only what the screens need: the network stack, the upgrade manager
 * and the core services.
 */
class HiltComponentTestApp : BasicApplication(), GeneratedComponentManager<Any> {
    /**
     * Built on the first generatedComponent call, with this application as its context module.
     */
    private val componentManager = ApplicationComponentManager {
        AppComponent.builder().setApplicationModule(ApplicationContextModule(this)).build()
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        // The network stack first: the core services started next initialise over the network.
        startNetworkAndUpgrades()
        CoreServiceInitialization.initCoreServiceByNetwork(this)
    }
}
