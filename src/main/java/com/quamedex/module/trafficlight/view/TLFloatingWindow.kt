/*
 * Contract for the traffic-light overlay: show and hide attach and detach it, while the other
 * methods push sound, upgrade, size and style settings into it.
 */
package com.quamedex.module.trafficlight.view

import androidx.annotation.IntRange
import com.quamedex.module.trafficlight.core.CountdownSoundEffects

interface TLFloatingWindow {

    fun enablePlayAudio(countdownSoundEffect: CountdownSoundEffects)

    fun hide()

    fun setUpgradeStatus(isUpgrade: Boolean)

    fun show()

    /**
     * 更新 悬浮窗 view,根据进度
     */
    fun updateFloatWindowViewByProgress(
        @IntRange(1, 100) progress: Int,
        previewChanges: Boolean = false
    )

    /**
     * 更新view
     */
    fun updateView(enableDistance: Boolean, windowBackgroundColor: Int)

}
