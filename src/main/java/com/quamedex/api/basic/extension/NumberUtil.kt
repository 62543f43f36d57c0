/*
 * Int helpers that convert dp to pixels using the application's display density, zero-pad a value
 * to two digits, and choose between the value and a fallback by a condition.
 */
@file:JvmName("NumberUtil")

package com.quamedex.api.basic.extension

/**
 * Converts a dp value to px using the app's display density.
 */
fun Int.dp2px(): Int {
    val density: Float = com.quamedex.bases.utils.AppUtils.getApplication().resources.displayMetrics.density

    val px = (this * density).toDouble()
    // Adding 0.5 before truncating rounds to the nearest pixel for positive results: 3 dp at
    // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
    return (px + 0.5).toInt()
}

val Int.dp2px: Int
    get() = dp2px()

fun Int.zeroPadding(): String {
    // Only 0 through 9 get a leading zero, so 7 becomes "07", while -5 stays "-5" and 12 stays
    // "12".
    return if (this <= 9 && this >= 0) {
        "0$this"
    } else {
        this.toString()
    }
}

fun Int.getOrDefault(condition: Boolean, defaultVal: Int): Int {
    return if (!condition) {
        defaultVal
    } else {
        this
    }
}
