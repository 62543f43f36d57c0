/*
 * Keeps one socket connection to a bridge server and reports its outcomes through
 * BaiduWebSocketClientCallback. connect builds a WebSocketManager from the bridge URL, registers
 * it for network changes, connects, and starts its protect thread. On connect it sends an "auth"
 * message with the bridge key and device id. Replies are JSON with a "qt" type and a "data"
 * payload: an "auth" reply with status 0 calls appraisalSuccessful and any other auth reply tears
 * the connection down, while "horizon" data goes to receivedMessage. Both a disconnect and an
 * error reach the caller as onDisconnected.
 */
package com.quamedex.module.trafficlight.baidu

import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.bases.device.Device
import com.quamedex.module.trafficlight.data.ACK
import com.quamedex.module.trafficlight.data.BridgeData
import com.quamedex.module.trafficlight.data.HorizonMessage
import com.quamedex.module.trafficlight.data.IdentificationRight
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor
import com.google.gson.Gson
import org.json.JSONObject

class BaiduWebSocketClient {

    companion object {
        private const val TAG = "WebSocketManager"
    }

    /**
     * The active manager, or null when there is no connection; sendMessage does nothing while this
     * is null.
     */
    private var webSocketManager: WebSocketManager? = null

    internal val gson:Gson = Gson()


    /**
     * This unregisters the network listener, stops the protect thread and closes the socket, then
     * drops the reference so that later sends are ignored.
     */
    private fun disconnect(){
        webSocketManager?.let {
            NetworkChangeMonitor.getInstance().removeOnNetworkChangeListener(it)
        }
        webSocketManager?.stopProtectThread()
        webSocketManager?.disconnect()
        webSocketManager = null
    }

    fun connect(bridgeData: BridgeData, callback:BaiduWebSocketClientCallback) {
        // Both key and url are required: key goes into the auth message and url is the socket
        // address.
        if (bridgeData.key == null || bridgeData.url == null) {
            throw NullPointerException("key or url is null")
        }

        // Releases any earlier manager, so its listener and protect thread do not keep running
        // beside the new one.
        disconnect()

        // 使用建造者模式创建WebSocketManager
        val manager = WebSocketManager.Builder(bridgeData.url!!)
            .setMaxReconnectCount(10) // 最大重连次数
            .setReconnectInterval(3000) // 重连间隔（毫秒）
            .setHeartbeatInterval(60_000) // 心跳包发送间隔
            .setHeartbeatTimeout(120_000) // 心跳超时时间
            .build()
        // This is stored before connect, so sendMessage inside onConnected reaches this manager.
        webSocketManager = manager

        // 设置WebSocket回调
        manager.setWebSocketCallback(object : WebSocketManager.WebSocketCallback {
            override fun onConnected() {
                // The auth request is wrapped in a HorizonMessage, and its ACK carries the bridge
                // key and Device.uniqueId.
                val horizonMessage = HorizonMessage<ACK>(
                    qt = "auth",
                    data = ACK(bridgeData.key, Device.uniqueId),
                )
                val message = gson.toJson(horizonMessage)
                sendMessage(message)
            }

            override fun onDisconnected() {
                LogHelper.e(TAG, "onDisconnected")
                callback.onDisconnected()
            }

            override fun onError(error: Throwable?) {
                LogHelper.e(TAG, "onError : ${error?.message}")
                callback.onDisconnected()
            }

            override fun onMessage(message: String) {
                val obj = JSONObject(message)
                val qt = obj.optString("qt")
                // optString yields an empty string for a missing key, so a missing data field
                // leaves data empty.
                val data = obj.optString("data")

                if (qt == "auth") {
                    // Empty data skips parsing and leaves right null, which takes the failure
                    // branch.
                    val right = data.takeIf { it.isNotEmpty() }
                        ?.let { gson.fromJson(it, IdentificationRight::class.java) }
                    if (right != null && right.status == 0) {
                        callback.appraisalSuccessful() //鉴权成功，开始后续操作.
                    } else {
                        LogHelper.e(TAG, "BD鉴权异常[{}]{}")
                        // A failed auth closes this connection and clears the manager, and it does
                        // not call onDisconnected directly.
                        disconnect()
                    }
                }
                if (qt == "horizon") {
                    callback.receivedMessage(data)
                }
            }
        })

        // 在进行网络请求之前添加网络变化监听器
        NetworkChangeMonitor.getInstance().addOnNetworkChangeListener(manager)

        manager.connect()
        // The protect thread is started only after connect has been requested.
        manager.startProtectThread()
    }


    fun sendMessage(message: String){
        webSocketManager?.sendMessage(message)
    }
}
