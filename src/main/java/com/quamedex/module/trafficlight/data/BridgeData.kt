package com.quamedex.module.trafficlight.data

/**
 * Bridge数据类。
 */
data class BridgeData(
    val url: String?,
    val key: String?,
    val rate: Int?,
    val channl: Int?,
    val link: Boolean
)
