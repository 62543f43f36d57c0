/*
 * Holds one position fix: provider name, coordinates and time fixed at construction, plus mutable
 * speed, type, address parts, altitude, azimuth, timestamp, mock flag and accuracy.
 * isCoordinatesLegal checks the coordinates through Latitude and Longitude.
 */
package com.quamedex.module.trafficlight.baidu

import com.quamedex.api.basic.util.loc.Latitude
import com.quamedex.api.basic.util.loc.Longitude

class DFLocation (
    private val providerName: String,
    lat: Double,
    lng: Double,
    val time: Long = 0,
    val hasAddress: Boolean = false,
    private val extraMsg: String? = null,
    ) {
    val latitude: Double = lat
    val longitude: Double = lng

    var speed = 0F

    var locationType: String? = null


    /*** 一个高德坐标或者百度坐标 */
    private val isLatitudeLegal:Boolean
        get() = Latitude(latitude).isLegal()
    /*** 一个高德坐标或者百度坐标 */
    private val isLongitudeLegal:Boolean
        get() = Longitude(longitude).isLegal()

    /**
     * This is true only when both the latitude and the longitude pass their isLegal checks.
     */
    val isCoordinatesLegal get() = isLongitudeLegal && isLatitudeLegal

    /**
     * Copies provider, coordinates, time, address flag, type, speed and address fields. extraMsg,
     * altitude, azimuth, timestamp, isLocMock and precision keep their defaults.
     */
    constructor(loc: DFLocation): this(loc.providerName, loc.latitude, loc.longitude, loc.time, loc.hasAddress){
        locationType = loc.locationType
        speed = loc.speed
        address = loc.address
        country = loc.country
        province = loc.province
        city = loc.city
        district = loc.district
        street = loc.street
        streetNum = loc.streetNum
    }

    var address: String? = null

    var country: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var streetNum: String? = null


    /**
     * The string is built once, on first access, so later changes to speed or locationType do not
     * appear in it; toString reflects current values.
     */
    val info: String by lazy {
        "[providerName='$providerName', lat=${latitude}, lng=${longitude}, speed=$speed" +
                ", time=$time, locType=$locationType" +
                "], " + extraMsg
    }

    override fun toString(): String {
        return "DFLoc(providerName='$providerName', lat=${latitude}, lng=${longitude}, speed=$speed" +
                "\ntime=$time, locType=$locationType, $extraMsg" +
                ", altitude=$altitude" +
                "\nstreet=$street" +
                ", azimuth=$azimuth" +
                ", address=$address" +
                ", timestamp=$timestamp" +
                ", precision=$precision)"
    }


    /*** 海拔 */
    var altitude: Double = 0.0

    /*** 方向角 */
    var azimuth: Float = 0.0F


    var timestamp: Long = 0L

    /** 是否模拟位置。 */
    var isLocMock: Boolean = false


    /*** 定位精度 [android.location.Location.hasAccuracy] */
    var precision: Float = 0F
}
