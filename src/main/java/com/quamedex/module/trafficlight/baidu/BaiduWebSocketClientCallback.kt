/*
 * Receives the socket client's results: auth success, disconnection (ignored by default) and raw
 * horizon payloads.
 */
package com.quamedex.module.trafficlight.baidu

interface BaiduWebSocketClientCallback {
    fun appraisalSuccessful()

    fun onDisconnected() {}

    fun receivedMessage(data: String)
}
