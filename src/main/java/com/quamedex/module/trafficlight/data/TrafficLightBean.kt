/*
 * Holds one traffic-light record that Gson fills from snake_case JSON keys, including a list of
 * Week entries parsed from the status array. Both classes implement Serializable, so a record and
 * its nested entries can be passed as Java-serialized objects.
 */
package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrafficLightBean(
    @SerializedName(value = "comfrom") val comfrom: Int,
    @SerializedName(
        value = "distance_to_pos"
    ) val distanceToPos: Double,
    @SerializedName(value = "offset") val offset: Double,
    @SerializedName(
        value = "path_id"
    ) val pathId: Long,
    @SerializedName(
        value = "on_route"
    ) val onRoute: Int,
    @SerializedName(
        value = "road_flow_direction"
    ) val roadFlowDirection: String,
    @SerializedName(value = "status") val status: List<TrafficLightBean.Week>,
    @SerializedName(
        value = "timestamp"
    ) val timestamp: Long
) : Serializable {

    /**
     * Compares the raw string, so only exactly "99" makes this false; values such as "099" or "
     * 99" still count as valid.
     */
    val isValidDirection: Boolean get() = roadFlowDirection != "99"

    override fun toString(): String {
        // Splits the fields over four lines and prints status through joinToString, which
        // separates the Week entries with commas.
        return "TrafficLightBean(comfrom=$comfrom, distanceToPos=$distanceToPos, offset=$offset, " +
                "\npathId=$pathId, onRoute=$onRoute, roadFlowDirection='$roadFlowDirection', " +
                "\nstatus=${status.joinToString()}, " +
                "\ntimestamp=$timestamp)"
    }

    data class Week(
        @SerializedName(
            value = "count_down"
        ) val countDown: Int,
        @SerializedName(
            value = "lamp_status"
        ) val lampStatus: Int,
        @SerializedName(value = "period") val period: Int
    ) : Serializable {

        override fun toString(): String {
            return "Week(countDown=$countDown, lampStatus=$lampStatus, period=$period)"
        }

    }
}
