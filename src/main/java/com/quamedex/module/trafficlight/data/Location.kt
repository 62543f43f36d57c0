package com.quamedex.module.trafficlight.data

/**
 * Link fields stay null until the point is matched; coordtype defaults to 3.
 */
data class Location(
    val x: Double,
    val y: Double,
    val ts: Long, // 时间戳
    val coordtype: Int = 3, // 坐标系类型 3-wgs84
    val speed: Double, // 速度 m/s
    val dir: Int, // 航向角
    val car_dir: Int? = null, // 汽车航向角
    val height: Double, // 海拔高度 单位米
    val radius: Double, // 可信度，单位: 米
    val link_id: Long? = null, // 匹配link id
    val link_offset: Double? = null, // 匹配link offset
    val link_index: Int? = null, // 匹配link当前点索引
)
