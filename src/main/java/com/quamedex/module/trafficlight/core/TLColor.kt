/*
 * Value class over an int code with four shared instances. It maps each lit color to an enabled or
 * disabled drawable.
 */
package com.quamedex.module.trafficlight.core

import com.quamedex.module.trafficlight.R

/**红绿灯颜色：
 *
 * 红灯：禁止通行
 * 绿灯：允许通行
 * 黄灯：缓行
 * 熄灭：司机看红绿灯时不能通过*/
@JvmInline
value class TLColor private constructor(val c:Int) {
    companion object {
        val red = TLColor(0)
        val greed = TLColor(1)
        val yellow = TLColor(2)
        val off = TLColor(3)
    }

    fun getImageId(isEnable:Boolean): Int? {
        return when(this) {
            red -> if (isEnable) R.drawable.ic_red_light1 else R.drawable.ic_red_light0
            greed -> if (isEnable) R.drawable.ic_green_light1 else R.drawable.ic_green_light0
            yellow -> if(isEnable) R.drawable.ic_yellow_light1 else R.drawable.ic_yellow_light0
            // Off has no drawable; else is required because a when over a value class is not
            // exhaustive.
            off -> null
            else -> null
        }
    }
}
