/*
 * Abstract base for classes that receive message path changes and optional MQTT client updates and
 * observe location data. Building any subclass instance creates a location provider backed by a
 * local location mocker, and registers the instance with it as an observer.
 */
package com.quamedex.module.trafficlight.core

import com.quamedex.api.basic.DataObserver
import com.quamedex.api.common.BasicApplication
import com.quamedex.module.trafficlight.baidu.BaiDuMapLocationProvider
import com.quamedex.module.trafficlight.baidu.DFLocation
import com.quamedex.module.trafficlight.baidu.MyLocalLocationMocker
import com.quamedex.module.trafficlight.mqtt.MessageListener
import com.quamedex.module.trafficlight.mqtt.MqttClientBase
import com.google.gson.Gson

/**交管view的顶层接口*/
abstract class BDTrafficLight:MessageListener,DataObserver<DFLocation> {
    val gson = Gson()

    open val msgId: String?
        get() = "0"

    abstract override fun  messageChanged(path: String)
    open fun  emqMessageChanged(message: MqttClientBase?) {}
    /**百度SDK定位*/
    val baiDuMapLocationProvider: BaiDuMapLocationProvider by lazy {
        BaiDuMapLocationProvider(BasicApplication.appContext,MyLocalLocationMocker())
    }

    init {
        // Runs during base construction, before subclass property initializers, so the provider
        // holds this instance before the subclass is fully set up.
        baiDuMapLocationProvider.observeLocation(this)
    }
}
