/*
 * Bridges a bootstrap message, location updates and a WebSocket client into the shared
 * traffic-light service. Until appraisalSuccessful marks the server ready, messageChanged decodes
 * bridge payloads and may connect the WebSocket client. Location updates either publish an MQTT
 * request, while no bridge payload has been parsed, or go out over the WebSocket as a horizon
 * message. WebSocket replies reach receivedMessage and are split into separate updates on
 * lightService.
 */
package com.quamedex.module.trafficlight.core

import android.util.Base64
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.bases.device.Device
import com.quamedex.module.trafficlight.baidu.BaiduWebSocketClient
import com.quamedex.module.trafficlight.baidu.BaiduWebSocketClientCallback
import com.quamedex.module.trafficlight.baidu.DFLocation
import com.quamedex.module.trafficlight.data.BridgeData
import com.quamedex.module.trafficlight.data.DriveRoadBean
import com.quamedex.module.trafficlight.data.HorizonData
import com.quamedex.module.trafficlight.data.HorizonMessage
import com.quamedex.module.trafficlight.data.Location
import com.quamedex.module.trafficlight.mqtt.MqttClientManager
import com.quamedex.module.trafficlight.utils.BDTrafficLight
import java.nio.charset.StandardCharsets

private const val TAG = "WebSocketManager"

class BDTrafficLightApiDataProvider : BDTrafficLight(), BaiduWebSocketClientCallback {

    @Volatile
    private var isServerReady = false
    /**
     * Null until a bridge payload has been parsed, then that payload's link value; while it is
     * null and the server is not ready, each location update sends an MQTT request instead.
     */
    private var hasInterest: Boolean? = null

    private val baiduClient by lazy {
        BaiduWebSocketClient()
    }

    /**
     * Registers this object as the location listener as soon as it is built, so onDataChanged can
     * run before any bridge payload arrives.
     */
    init {
        // 开启定位监听
        baiDuMapLocationProvider.observeLocation(this)
    }

    override fun appraisalSuccessful() {
        MqttClientManager.initialized = true
        isServerReady = true
    }

    override fun messageChanged(message: String) {
        if (!isServerReady) {
            // Messages of 22 characters or fewer are dropped; longer ones lose their first 22
            // characters and the rest is read as Base64, e.g. a 30-character message leaves 8
            // characters to decode.
            if (message.length > 22) {
                val str = message.substring(22)
                val str1 = try {
                    val bytes = Base64.decode(str, Base64.DEFAULT)
                    String(bytes, StandardCharsets.UTF_8)
                        .also {
                            LogHelper.i(TAG, "Base64 解密后的结果: $it")
                        }
                } catch (e: IllegalArgumentException) {
                    LogHelper.d(TAG, "Base64 解密失败: ${e.message}")
                    return
                }
                // Malformed JSON becomes null through runCatching and the message is ignored,
                // leaving hasInterest unchanged.
                val toObject = runCatching {
                    gson.fromJson(str1, BridgeData::class.java)
                }.getOrNull() ?: return
                hasInterest = toObject.link
                // Only a true link connects; false is still recorded, so later location updates
                // stop sending MQTT requests.
                if (toObject.link) {
                    baiduClient.connect(toObject, this)
                }
            }
        }
    }


    override fun onDisconnected() {
        super.onDisconnected()
    }

    override fun receivedMessage(data: String) {
        sendInternalData(data)
    }


    override fun onDataChanged(d: DFLocation) {
        // Equivalent to hasInterest being null: the request is resent on every location update
        // until a bridge payload is parsed or the server becomes ready.
        if (!isServerReady && hasInterest == null == true) {
            LogHelper.d(TAG, "waiting server ready")
            val message = "0205" + Device.uniqueId
            MqttClientManager.getInstance().sendMessage(
                message,
                "quamedex/cloud/request/horizon",
                MqttClientManager.getInstance().qosAtLeastOnce
            ) {
                LogHelper.i(
                    TAG,
                    "上传(" + "$message) " + (if (it == true) {
                        "success"
                    } else {
                        "fail"
                    }) + "!!"
                )
            }
            return
        }
        // Speed is divided by 3.6, so 36 becomes 10.0, and the azimuth is truncated to an Int,
        // e.g. 359.9 becomes 359.
        baiduClient.sendMessage(
            gson.toJson(
                HorizonMessage(
                    qt = "horizon",
                    data = HorizonData(
                        Location(
                            x = d.longitude,
                            y = d.latitude,
                            ts = System.currentTimeMillis(),
                            speed = d.speed / 3.6,
                            dir = d.azimuth.toInt(),
                            height = d.altitude,
                            radius = d.precision.toDouble(),
                        )
                    ),
                )
            )
        )

    }

    private fun sendInternalData(message: String) {
        try {
            val toObject = try {
                gson.fromJson(message, DriveRoadBean::class.java) ?: return
            } catch (throwable: Throwable) {
                LogHelper.e(TAG, "数据解析异常：${throwable.stackTraceToString()}")
                return
            }
            // The whole bean is stored first, then each non-null part is forwarded; null parts
            // leave their flows untouched, and the outer catch covers exceptions thrown by these
            // setters.
            lightService.setDriveRoad(toObject)
            toObject.trafficLight?.let {
                lightService.setTrafficLightData(it)
                LogHelper.i(TAG, "发送红绿灯数据 -> ${it.joinToString { "$it \n" }}")
            }
            toObject.position?.let {
                // Receives the whole bean, not only its position.
                lightService.setPosition(toObject)
                LogHelper.i(TAG, "发送位置信息 -> $it ")
            }
            toObject.path?.let {
                lightService.setPath(it)
                LogHelper.i(TAG, "发送当前路径信息 -> $it ")
            }
            toObject.traffic?.let {
                lightService.setTraffic(it)
                LogHelper.i(TAG, "发送路况信息 -> $it ")
            }
        } catch (e: Exception) {
            LogHelper.e(TAG, "数据解析异常：${e.stackTraceToString()}")
        }
    }

}
