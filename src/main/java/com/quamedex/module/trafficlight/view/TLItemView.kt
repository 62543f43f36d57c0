/*
 * Pairs one direction with its countdown text and arrow image.
 */
package com.quamedex.module.trafficlight.view

import android.widget.ImageView
import android.widget.TextView

internal data class TLItemView(
    val type: TLDir,
    val tv: TextView,
    val iv: ImageView
)
