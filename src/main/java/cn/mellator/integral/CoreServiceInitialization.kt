package cn.mellator.integral

import android.content.Context
import com.quamedex.module.trafficlight.core.TrafficLightCoreManager

/**
 * Starts the app's core modules from IntegralApp.onCreate: the traffic-light module, whose
 * manager then connects its data pipeline over the network.
 */
object CoreServiceInitialization {
    fun initCoreServiceByNetwork(context: Context) {
        // The application context is passed, so the manager keeps no activity or service.
        TrafficLightCoreManager.init(context.applicationContext)
        // init starts the data pipeline only on a later change to member; a member car starts it here.
        if (TrafficLightCoreManager.lowVipFlag) TrafficLightCoreManager.startCoreService()
    }
}
