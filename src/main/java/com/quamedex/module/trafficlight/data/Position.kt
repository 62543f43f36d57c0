/*
 * Carries a matched vehicle position: path and offset, smoothed speed, raw and rectified [lat,
 * lon] pairs with their times, and link match data, with JSON keys mapped for Gson. Because gpsLoc
 * and rectifyLoc are DoubleArray, the generated data-class equality would compare them by
 * reference, so equals and hashCode are overridden to compare array contents and stay consistent
 * with each other.
 */
package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 当前位置信息
 */
data class Position(
    @SerializedName("path_id")
    val pathId: Long,                // 路线ID
    @SerializedName("offset")
    val offset: Double,            // 路的瞄点距离路口点距离(m)
    @SerializedName("speed")
    val speed: Double,             // GPS对外瞄点出的速度,已经平滑后的速度，单位 m/s
    @SerializedName("gps_loc")
    val gpsLoc: DoubleArray,          // GPS对外瞄点出的原始位置LatLon，[lat, lon]
    @SerializedName("gps_loc_time")
    val gpsLocTime: Any,       // GPS对外瞄点出的原始位置LatLon的GPS时间#GPS位置的时间，秒精度到小数点后2位(很有可能是个旧位置)
    @SerializedName("rectify_loc")
    val rectifyLoc: DoubleArray,      // 最终输出的对外的位置信息 [lat, lon]
    @SerializedName("rectify_loc_time")
    val rectifyLocTime: Any,   // 最终输出的对外的位置对应的时间 #位置的时间，秒精度到小数点后2位
    @SerializedName("dir")
    val dir: Int,                  // 方向角，使用地理北为0度的顺时针位移角度
    @SerializedName("link_id")
    val linkId: Long,              // 位置匹配上的linkID
    @SerializedName("link_offset")
    val linkOffset: Any,         // link_offset，位置匹配上的 link偏移距离(m)
    @SerializedName("link_dir")
    val linkDir: Double               // link方向，使用地理北为0度的顺时针位移角度
) : Serializable {

    // 数组字段按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a Position, and a
        // null other returns false here.
        if (javaClass != other?.javaClass) return false

        other as Position

        if (pathId != other.pathId) return false
        if (offset != other.offset) return false
        if (speed != other.speed) return false
        if (dir != other.dir) return false
        if (linkId != other.linkId) return false
        if (linkDir != other.linkDir) return false
        // contentEquals compares element by element, so two positions holding equal coordinates in
        // separate arrays still match.
        if (!gpsLoc.contentEquals(other.gpsLoc)) return false
        // The time fields and linkOffset are typed Any, so these checks use the runtime type's
        // equals; for example, a Double 1.0 and an Int 1 compare unequal.
        if (gpsLocTime != other.gpsLocTime) return false
        if (!rectifyLoc.contentEquals(other.rectifyLoc)) return false
        if (rectifyLocTime != other.rectifyLocTime) return false
        if (linkOffset != other.linkOffset) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, folded with the multiply-by-31 scheme.
        var result = pathId.hashCode()
        result = 31 * result + offset.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + dir
        result = 31 * result + linkId.hashCode()
        result = 31 * result + linkDir.hashCode()
        // The array's own hashCode is identity-based, so contentHashCode is needed for equal
        // positions to hash alike.
        result = 31 * result + gpsLoc.contentHashCode()
        result = 31 * result + gpsLocTime.hashCode()
        result = 31 * result + rectifyLoc.contentHashCode()
        result = 31 * result + rectifyLocTime.hashCode()
        result = 31 * result + linkOffset.hashCode()
        return result
    }
}
