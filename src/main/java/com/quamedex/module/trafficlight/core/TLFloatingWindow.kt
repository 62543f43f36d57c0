/*
 * Contract for a floating traffic light window: show, hide, audio toggle and placement.
 */
package com.quamedex.module.trafficlight.core

interface TLFloatingWindow {
    fun show()
    fun hide()

    /**是否播放语音*/
    fun enablePlayAudio(enable: Boolean)
    /**改变悬浮窗在屏幕中的位置*/
    fun changeFloatingGravity(gravity: FloatingWindowGravity)
}
