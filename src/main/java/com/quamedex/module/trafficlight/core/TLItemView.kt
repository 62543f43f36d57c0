/*
 * Pairs one direction's countdown text view with its light image view.
 */
package com.quamedex.module.trafficlight.core

import android.widget.ImageView
import android.widget.TextView
import com.quamedex.module.trafficlight.view.TLDir

internal data class TLItemView(
    val type: TLDir,//显示时不依赖type，仅利于记录
    val tv: TextView,
    val iv: ImageView) {
}
