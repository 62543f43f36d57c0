package com.quamedex.api.common.constant

import com.quamedex.api.common.BasicApplication

object NetConstant {
    val BASE_URL: String
        get() {
            return if (BasicApplication.enableTestMode) {
                "http://test01.dev.vendor.example"
            } else {
                "http://integral.car.vendor.example"
            }
        }

    const val API_PREFIX_DST = "/integral/api/"

    val TOPIC_BASE_URL: String
        get() {
            return if (BasicApplication.enableTestMode) {
                "http://192.168.1.135:8125"
            } else {
                "https://bbs.forum.example"
            }
        }


    const val QUAMEDEX_CLOUD_COLLECT = "quamedex/cloud/collect"

    const val QUAMEDEX_REQUEST_HORIZON = "quamedex/cloud/request/horizon"


}
