/*
 * Redeem outcome; RedeemResultDialog reads exchangeSuccess, busInfo and tip from it.
 */
package com.quamedex.api.common.data

import androidx.annotation.Keep

@Keep
data class RedeemResult(
    val exchangeSuccess: Boolean,
    val business: String,
    val busInfo: String,
    val tip: String
)
