/*
 * Location request settings. toKey joins them, so interval 3000 with no address gives
 * "3000_false".
 */
package com.quamedex.module.trafficlight.baidu

class LocationOption(
    val interval: Long = 3000L,
    val isNeedAddress: Boolean = false
) {

    fun toKey(): String {
        return "${interval}_${isNeedAddress}"
    }

    override fun toString(): String {
        return "LocationOption(interval=$interval, isNeedAddress=$isNeedAddress)"
    }

}
