package com.quamedex.api.basic.util.loc

/**
 * Inline value class, so wrapping the Double usually costs no allocation.
 */
@JvmInline
value class Latitude(val latitude: Double) {
    // Accepts values strictly between -91 and 91
    fun isLegal(): Boolean {
        return latitude > -91 && latitude < 91
    }
}
