/*
 * Wraps an Int code for a lane direction. The private constructor limits it to the four companion
 * values. getImageId picks the red or green arrow drawable for that direction.
 */
package com.quamedex.module.trafficlight.view

import com.quamedex.module.trafficlight.R

@JvmInline
value class TLDir private constructor(val d: Int) {

    /**
     * 获取方向图标
     */
    fun getImageId(isRedLight: Boolean): Int? {
        // isRedLight true selects the red arrow and false the green one; anything outside the four
        // directions returns null.
        return when (this) {
            turnBack -> if (isRedLight) R.drawable.ic_red_turn else R.drawable.ic_green_turn

            turnLeft -> if (isRedLight) R.drawable.ic_red_turnleft else R.drawable.ic_green_turnleft

            straight -> if (isRedLight) R.drawable.ic_red_straight else R.drawable.ic_green_straight

            turnRight -> if (isRedLight) R.drawable.ic_red_turnright else R.drawable.ic_green_trunright

            else -> null
        }
    }

    companion object {
        /** 掉头 */
        val turnBack: TLDir = TLDir(999)

        /** 左转 */
        val turnLeft: TLDir = TLDir(888)

        /** 直行 */
        val straight: TLDir = TLDir(777)

        /** 右转 */
        val turnRight: TLDir = TLDir(666)
    }
}
