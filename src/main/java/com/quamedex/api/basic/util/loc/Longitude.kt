package com.quamedex.api.basic.util.loc

/**
 * Inline value class, so wrapping the Double usually costs no allocation.
 */
@JvmInline
value class Longitude(val longitude: Double) {
    // Accepts values strictly between -181 and 181
    fun isLegal(): Boolean {
        return longitude > -181 && longitude < 181
    }
}
