package com.quamedex.api.common.constant

import app.account.FileUtils
import com.quamedex.api.common.BasicApplication

object NetConstant {
    /**
     * A getter, not a stored value, so switching test mode or editing the property takes effect on
     * the next read.
     */
    val BASE_URL: String
        get() {
            return if (BasicApplication.enableTestMode) {
                testServerUrl("http://test01.dev.vendor.example")
            } else {
                "http://integral.car.vendor.example"
            }
        }

    const val API_PREFIX_DST = "/integral/api/"

    val TOPIC_BASE_URL: String
        get() {
            return if (BasicApplication.enableTestMode) {
                testServerUrl("http://192.168.1.135:8125")
            } else {
                "https://bbs.forum.example"
            }
        }


    const val QUAMEDEX_CLOUD_COLLECT = "quamedex/cloud/collect"

    const val QUAMEDEX_REQUEST_HORIZON = "quamedex/cloud/request/horizon"

    /**
     * user.properties key: the server (scheme://host[:port]) that, in test mode, takes the place
     * of the scheme and host of every test-mode URL, e.g. TEST_SERVER=http://127.0.0.1:8080.
     */
    const val TEST_SERVER = "TEST_SERVER"

    /**
     * The URL on the TEST_SERVER when test mode is on and the property is set; else the URL.
     */
    @JvmStatic
    fun testServerUrl(url: String): String {
        if (!BasicApplication.enableTestMode) return url
        // Trailing slashes are trimmed so joining the path, which starts with '/', gives no double
        // slash.
        val server = FileUtils.readUserProperty(TEST_SERVER, "").trimEnd('/')
        if (server.isEmpty()) return url
        // The host starts after "://", or at 0 when the URL has no scheme.
        val hostStart = url.indexOf("://").let { if (it < 0) 0 else it + 3 }
        val pathStart = url.indexOf('/', hostStart)
        return if (pathStart < 0) server else server + url.substring(pathStart)
    }

}
