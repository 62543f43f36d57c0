package com.quamedex.module.trafficlight

import android.app.Service
import android.content.Context
import app.http.RequestExecutor
import app.http.RequestOptions
import cn.mellator.integral.manager.NetworkRequestManager
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.api.common.service.MainService
import com.quamedex.bases.upgrade.UpgradeManager
import com.quamedex.bases.utils.AppUtils
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The tests' application: its singleton component answers HomeNavigatorEntryPoint with a
 * MainService whose VIP flag the test sets, and injects it into TrafficLightRoadService as the
 * app's graph does.
 * Its start does what IntegralApp.onCreate does before the traffic-light module starts: the
 * network stack and the upgrade manager, which the module's init asks for an upgrade.
 */
class TrafficLightTestApp : BasicApplication(), GeneratedComponentManager<Any> {
    /**
     * Starts false; tests set it directly or through mainService.setVipFlag.
     */
    val vipFlag = MutableStateFlow(false)

    val mainService = object : MainService {
        override fun goToHome(context: Context) {}

        override fun requestVipInfo() {}

        // Writes the app's flag, so getVipFlagFlow collectors see the change.
        override fun setVipFlag(vipFlag: Boolean) {
            this@TrafficLightTestApp.vipFlag.value = vipFlag
        }

        override fun getVipFlagFlow(): StateFlow<Boolean> = vipFlag
    }

    /**
     * Answers Hilt lookups: the entry point for MainService and the builder for service
     * components.
     */
    private val component = object : GeneratedComponent, HomeNavigatorEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint {
        override fun homeNavigator(): MainService = mainService

        override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
            // The service instance is ignored; one build serves any service.
            override fun service(service: Service): ServiceComponentBuilder = this

            override fun build() = object : dagger.hilt.android.components.ServiceComponent, TrafficLightRoadInjector {
                // The service is given the same mainService the tests drive.
                override fun injectService(service: TrafficLightRoadService) {
                    MainServiceBinder.setMainService(service, mainService)
                }
            }
        }
    }

    /**
     * Hilt reads the component here, since the app is a GeneratedComponentManager.
     */
    override fun generatedComponent(): Any = component

    override fun onCreate() {
        // Network and upgrades start after BasicApplication's own onCreate.
        super.onCreate()
        startNetworkAndUpgrades()
    }
}

/** The test applications' part of IntegralApp's start: the app context, the network stack, the upgrade manager. */
fun BasicApplication.startNetworkAndUpgrades() {
    // The app context is set first; the request executor and the upgrade manager follow it.
    AppUtils.initApplication(this)
    RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), NetworkRequestManager(this), false)
    UpgradeManager.get().init(this)
}
