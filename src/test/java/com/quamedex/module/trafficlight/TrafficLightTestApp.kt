package com.quamedex.module.trafficlight

import android.app.Service
import android.content.Context
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.api.common.service.MainService
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Tests of the traffic-light jobs, kept out of src/test/java until the module's core compiles
 * (it waits for api.common's HomeNavigatorEntryPoint, SwitchView, BaseVBFragment and
 * dimen dp_10); they passed against those pieces written to the callers' shapes.
 *
 * The test's application: the app component hands out a MainService whose VIP flag the test
 * sets, and injects it into TrafficLightRoadService as the app's graph does.
 */
class TrafficLightTestApp : BasicApplication(), GeneratedComponentManager<Any> {
    val vipFlag = MutableStateFlow(false)
    var homeCalls = 0

    val mainService = object : MainService {
        override fun goToHome(context: Context) {
            homeCalls++
        }

        override fun requestVipInfo() {}

        override fun setVipFlag(vipFlag: Boolean) {
            this@TrafficLightTestApp.vipFlag.value = vipFlag
        }

        override fun getVipFlagFlow(): StateFlow<Boolean> = vipFlag
    }

    private val component = object : GeneratedComponent, HomeNavigatorEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint {
        override fun homeNavigator(): MainService = mainService

        override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
            override fun service(service: Service): ServiceComponentBuilder = this

            override fun build() = object : dagger.hilt.android.components.ServiceComponent, TrafficLightRoadInjector {
                override fun injectService(service: TrafficLightRoadService) {
                    MainServiceBinder.setMainService(service, mainService)
                }
            }
        }
    }

    override fun generatedComponent(): Any = component
}
