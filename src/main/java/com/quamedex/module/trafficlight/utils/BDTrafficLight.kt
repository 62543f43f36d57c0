/*
 * Abstract base for traffic-light handlers that take text messages through MessageListener and
 * location updates through DataObserver<DFLocation>. Subclasses must implement messageChanged and
 * may override emqMessageChanged, which does nothing by default, and msgId, which defaults to "0".
 * It also gives every subclass the shared service, a Gson instance and a location provider.
 */
package com.quamedex.module.trafficlight.utils

import com.quamedex.api.basic.DataObserver
import com.quamedex.api.common.BasicApplication
import com.quamedex.module.trafficlight.baidu.BaiDuMapLocationProvider
import com.quamedex.module.trafficlight.baidu.DFLocation
import com.quamedex.module.trafficlight.baidu.MyLocalLocationMocker
import com.quamedex.module.trafficlight.core.BDTrafficLightService
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.mqtt.MessageListener
import com.quamedex.module.trafficlight.mqtt.MqttClientBase
import com.google.gson.Gson

abstract class BDTrafficLight : MessageListener, DataObserver<DFLocation> {

    abstract override fun messageChanged(message: String)

    open fun emqMessageChanged(message: MqttClientBase?) {

    }

    /**
     * Reads the shared bdTrafficLightService on every access instead of storing it.
     */
    val lightService: BDTrafficLightService
        get() {
            return bdTrafficLightService
        }

    open val msgId: String?
        get() {
            return "0"
        }

    val gson = Gson()

    /**
     * Built on first access from the application context with a MyLocalLocationMocker.
     */
    val baiDuMapLocationProvider by lazy {
        BaiDuMapLocationProvider(BasicApplication.appContext, locationMocker = MyLocalLocationMocker())
    }
}
