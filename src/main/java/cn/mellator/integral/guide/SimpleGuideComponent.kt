/*
 * Inflates a given layout as a guide view and supplies fixed anchor, fit-position and offset
 * values.
 */
package cn.mellator.integral.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

class SimpleGuideComponent(private val layoutId: Int) {

    fun getView(inflater: LayoutInflater?): View {
        // The inflated root must be a RelativeLayout, or the cast throws.
        return inflater?.inflate(layoutId, null) as RelativeLayout
    }

    fun getAnchor(): Int {
        return 2
    }

    fun getFitPosition(): Int {
        return 16
    }

    fun getXOffset(): Int {
        return 200
    }

    fun getYOffset(): Int {
        return 30
    }

}
