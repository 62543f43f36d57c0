/*
 * Holds one road segment's traffic record, which Gson parses from JSON.
 */
package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName

const val DIRECTION_NOT_BELIEVABLE = 10000

/**
 * Gson fills each field from the JSON key named in its SerializedName annotation, so renaming a
 * Kotlin property leaves the mapping unchanged.
 */
data class Traffic(
    @SerializedName("path_id")
    val pathId:Int, //道路id
    @SerializedName("offset")
    val offset:Double, //起点坐标
    @SerializedName("length")
    val length:Double, //路段长度
    @SerializedName("status")
    val status:Int, //拥堵状态信息
    @SerializedName("speed")
    val speed:Int //路段平均速度
)
