package com.quamedex.module.trafficlight.core

/**
 * 红绿灯显示距离。
 *
 * @property TEN_METERS 100 米。
 * @property THREE_HUNDRED_METERS 300 米。
 * @property SIX_HUNDRED_METERS 600 米。
 * @property ONE_THOUSAND_METERS 1000 米。
 */
@JvmInline
value class Distance private constructor(val value: Int) {

    /**
     * Only these four meter values are valid; the constructor is private, so no other distance can
     * exist.
     */
    companion object {
        /**
         * 100 米。
         */
        val TEN_METERS = Distance(100)

        /**
         * 300 米。
         */
        val THREE_HUNDRED_METERS = Distance(300)

        /**
         * 600 米。
         */
        val SIX_HUNDRED_METERS = Distance(600)

        /**
         * 1000 米。
         */
        val ONE_THOUSAND_METERS = Distance(1000)

        /**
         * 根据整数值获取对应的 [Distance] 实例。
         *
         * @param value 距离值（单位：米）。
         * @return 对应的 [Distance] 实例。
         * @throws IllegalArgumentException 如果传入的值无效。
         */
        fun valueOf(value: Int): Distance {
            // Values read back from storage must be exactly 100, 300, 600 or 1000 or this throws,
            // so a stored value outside the set must be handled by the caller.
            return when (value) {
                // TEN_METERS holds 100, not 10; the stored value and the lookup use 100.
                TEN_METERS.value -> TEN_METERS
                THREE_HUNDRED_METERS.value -> THREE_HUNDRED_METERS
                SIX_HUNDRED_METERS.value -> SIX_HUNDRED_METERS
                ONE_THOUSAND_METERS.value -> ONE_THOUSAND_METERS
                else -> throw IllegalArgumentException("Invalid distance value: $value")
            }
        }
    }
}
