/*
 * Holds one parcelable traffic-light snapshot: Week phases, the second-based timestamp they were
 * generated at, and mutable fields for what is currently shown. tlColor maps the numeric
 * currentLampStatus to a view color, and isRedLight builds on it. tlDir maps the roadFlowDirection
 * string code to view directions. Week.realCountDown turns a phase's countdown into the time left
 * now.
 */
package com.quamedex.module.trafficlight.data

import android.annotation.SuppressLint
import com.quamedex.module.trafficlight.view.TLColor
import com.quamedex.module.trafficlight.view.TLDir
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrafficLight(
    val onRoute: Int,
    val distanceToPos: Double,
    val roadFlowDirection: String,
    val weeks: List<Week>,
    /** 数据生成时间戳（秒） */
    val timestamp: Long,
    //当前显示
    var currentCountDown: Int = 0,
    var currentLampStatus: Int? = null,
    var currentWeekIndex: Int = 0,

    var existCountDown: Boolean = false
) : Parcelable {
    @Parcelize
    data class Week(
        val countDown: Int,
        val lampStatus: Int,
        val period: Int,
        var realCountDown: Int? = null
    ) : Parcelable {
        // 以 timestamp（秒）为起点计算剩余倒计时
        fun realCountDown(timestamp: Long): Int {
            // Subtracts the seconds elapsed since timestamp and caches the result before returning
            // it. Example: countDown 30 with 12 seconds elapsed gives 18. After more than 30
            // seconds the result goes negative.
            realCountDown = (countDown - (System.currentTimeMillis() / 1000 - timestamp)).toInt()
            return realCountDown!!
        }
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma, e.g. "12,3".
     */
    @get:SuppressLint("DefaultLocale")
    val strDistanceToPos: String get() = String.format("%.1f", distanceToPos)

    val tlColor: TLColor
        get() = when (currentLampStatus) {
            21 -> {
                //红灯
                TLColor.red
            }

            // Statuses 22 and 24 both show yellow, and any unlisted status, including null, shows
            // off.
            22, 24 -> {
                TLColor.yellow
            }

            23 -> {
                TLColor.green
            }

            else -> TLColor.off
        }
    val tlDir: List<TLDir>
        get() = when (roadFlowDirection) {
            "11" -> listOf(TLDir.straight)
            "12" -> listOf(TLDir.turnLeft)
            "13" -> listOf(TLDir.turnRight)
            "21" -> listOf(TLDir.straight, TLDir.turnLeft)
            "22" -> listOf(TLDir.straight, TLDir.turnRight)
            "23" -> listOf(TLDir.turnLeft, TLDir.turnRight)
            "31" -> listOf(TLDir.turnBack)
            "24" -> listOf()
            else -> listOf()
        }

    /**
     * Also true for yellow, so statuses 21, 22 and 24 all count.
     */
    val isRedLight: Boolean
        get() = this.tlColor == TLColor.red || this.tlColor == TLColor.yellow
    /**
     * "24" gives an empty tlDir, just as unknown codes do, so only this flag tells it apart.
     */
    val isStraightLeftRight get() = roadFlowDirection == "24"

    override fun toString(): String {
        // Leaves out onRoute and timestamp.
        return "TrafficLight(distanceToPos=$distanceToPos, roadFlowDirection='$roadFlowDirection', \n" +
                "currentCountDown=$currentCountDown, currentLampStatus=$currentLampStatus, " +
                "currentWeekIndex=$currentWeekIndex, existCountDown=$existCountDown, \nweeks=$weeks)"
    }
}
