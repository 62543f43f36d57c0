/*
 * Holds one candidate path at an intersection, with its offset, type code, turn angle and
 * probability; Gson maps the snake_case JSON keys to these properties through SerializedName.
 */
package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Path(
    val id: Int,// path_id
    val pid: Int,
    val offset: Double,// 路口距离路口位置的横断面距离
    val type: Int,//0=未知，1=路口区域，2=高速收费站，3=高速服务区
    @SerializedName("is_complex_intersection")
    val isComplexIntersection: Boolean,// 是否需要复杂车行方向
    @SerializedName("turn_angle")
    val turnAngle: Double,// 转向角度
    @SerializedName("relative_probability")
    val relativeProbability: Double// 概率
) : Serializable
