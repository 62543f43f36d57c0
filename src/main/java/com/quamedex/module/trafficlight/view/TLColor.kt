/*
 * Wraps an Int code for a signal lamp colour. Because the constructor is private, only the four
 * companion values exist. getImageId maps a colour to its lit or unlit lamp drawable.
 */
package com.quamedex.module.trafficlight.view

import com.quamedex.module.trafficlight.R

@JvmInline
value class TLColor private constructor(val c: Int) {

    /**
     * 获取红绿灯图标
     */
    fun getImageId(isEnable: Boolean): Int? {
        // off has no lamp image, so it falls through to null.
        return when (this) {
            red -> if (isEnable) R.drawable.ic_red_light1 else R.drawable.ic_red_light0

            green -> if (isEnable) R.drawable.ic_green_light1 else R.drawable.ic_green_light0

            yellow -> if (isEnable) R.drawable.ic_yellow_light1 else R.drawable.ic_yellow_light0

            else -> null
        }
    }

    companion object {
        /** 红色 */
        val red: TLColor = TLColor(0)

        /** 绿色 */
        val green: TLColor = TLColor(1)

        /** 黄色 */
        val yellow: TLColor = TLColor(2)

        /** 关灯 */
        val off: TLColor = TLColor(3)
    }
}
