/*
 * A named location source that pushes fixes to observers, tells whether any observers remain, and
 * returns a fix or null on request.
 */
package com.quamedex.module.trafficlight.baidu

import com.quamedex.api.basic.DataObserver

interface LocationProvider {

    fun getProviderName(): String

    fun hasLocationObservers(): Boolean

    /**
     * 默认间隔3s开启定位
     */
    fun observeLocation(l: DataObserver<DFLocation>, option: LocationOption? = null)

    fun removeLocationObserver(l: DataObserver<DFLocation>)

    fun getLocation(): DFLocation?

}
