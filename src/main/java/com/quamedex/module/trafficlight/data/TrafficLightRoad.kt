/*
 * Groups TrafficLight values with lane-change and signal-loss flags that default to false;
 * Parcelize generates the Parcelable implementation so the group can be written to a Parcel.
 */
package com.quamedex.module.trafficlight.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrafficLightRoad(
    val trafficLightList: List<TrafficLight>,
    // 是否换道
    val laneChanges: Boolean = false,
    // 是否丢失信号
    val lossSignal: Boolean = false
) : Parcelable {
    override fun toString(): String {
        return """TrafficLightRoad(
            |trafficLightList=$trafficLightList, 
            |laneChanges=$laneChanges, 
            |lossSignal=$lossSignal)""".trimMargin()
    }
}
