/*
 * Route payload mapped by Gson; SerializedName binds snake_case JSON keys like route_id to
 * camelCase properties.
 */
package com.quamedex.module.trafficlight.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DriveRoadBean(
    @SerializedName("route_id")  val  routeId:String?,
    @SerializedName("version")  val  version:Int,
    @SerializedName("position")  val position:Position?,
    @SerializedName("path")  val path:List<Path>?,
    @SerializedName("traffic_light")  val  trafficLight:List<TrafficLightBean>?,
    @SerializedName("traffic")  val traffic: List<TrafficBean>?
) : Serializable {
    /**
     * Replaces the data-class default: labels it Data and puts nested fields on separate lines for
     * logging.
     */
    override fun toString(): String {
        return "Data(routeId='$routeId', version=$version, \nposition=$position, \npath=$path, \ntrafficLight=$trafficLight, \ntraffic=$traffic \n)"
    }
}
