/*
 * Contract for a traffic light view: take a mode, tick the simple or complex countdown, toggle
 * audio, expose the view, clear, destroy.
 */
package com.quamedex.module.trafficlight.core

import android.view.View

/**视图的展示依赖于数据来源，此处面向接口*/
interface TrafficLightView {
    /**显示红绿灯以及更新视图*/
    fun showAndUpdateView(trafficLightMode: TrafficLightMode)
    fun get():View
    fun clear()
    /**简单模式倒计时*/
    fun countDownInSimpleMode()
    /**复杂模式倒计时*/
    fun countDownInComplexMode()
    fun enablePlayAudio(enable: Boolean)

    fun destroy()
}
