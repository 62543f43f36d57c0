package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 红绿灯数据
 */
data class TrafficBean(
    @SerializedName("path_id")
    val pathId: Int,// 上游path_id（路口id）
    @SerializedName("offset")
    val offset: Double,// 距离信号灯的距离（单位为 m）
    @SerializedName("length")
    val length: Double,// 长度
    /**
     * 灯状态 0=未知, 1=绿灯, 2=黄灯, 3=红灯, 4=黑灯,
     * 5=绿灯闪烁, 6=停止线封闭, 7=非信号灯状态灯, 8=空显示
     */
    @SerializedName("status")
    val status: Int,
    @SerializedName("speed")
    val speed: Int// 建议车速
) : Serializable
