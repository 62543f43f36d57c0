/*
 * Wraps an Int as an inline type for the four animation kinds, used as map keys.
 */
package com.quamedex.module.trafficlight.utils

@JvmInline
value class TlAnimationType(val type: Int) {
    companion object {
        val Straight = TlAnimationType(0)
        val Left = TlAnimationType(1)
        val Right = TlAnimationType(2)
        val Turn = TlAnimationType(3)
    }
}
