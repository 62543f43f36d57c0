package com.quamedex.module.trafficlight.core

/**
 * 红绿灯倒计时的音效播放状态。
 *
 * @property Not 不启用红绿灯倒计时音效。
 * @property Normal 普通倒计时音效，到最后在进行播放。
 * @property StartTips 黄灯闪烁开始进行播放
 */
@JvmInline
value class CountdownSoundEffects private constructor(val value: Int) {

    /**
     * Only Not disables playback; Normal and StartTips both enable it.
     */
    fun isEnablePlay(): Boolean {
        return value != Not.value
    }

    companion object {
        /**
         * 不启用红绿灯倒计时音效。
         */
        val Not = CountdownSoundEffects(0)

        /**
         * 普通倒计时音效，到最后在进行播放。
         */
        val Normal = CountdownSoundEffects(1)

        /**
         * 黄灯闪烁开始进行播放
         */
        val StartTips = CountdownSoundEffects(2)

        /**
         * 根据整数值获取对应的 [CountdownSoundEffects] 实例。
         *
         * @param value 0 表示 Not，1 表示 Normal，2 表示 StartTips。
         * @return 对应的 [CountdownSoundEffects] 实例。
         * @throws IllegalArgumentException 如果传入的值无效。
         */
        fun valueOf(value: Int): CountdownSoundEffects {
            // Maps a stored integer back to an instance; the inverse of value, so 0, 1 and 2
            // round-trip and any other number throws.
            return when (value) {
                0 -> Not
                1 -> Normal
                2 -> StartTips
                else -> throw IllegalArgumentException("Invalid countdown sound effects value: $value")
            }
        }
    }
}
