/*
 * Redeem-code request body; cid defaults to Device.uniqueId when not given.
 */
package com.quamedex.api.common.data

import androidx.annotation.Keep

import com.quamedex.bases.device.Device

@Keep
data class RedeemBody(
    val code: String,
    val cid: String = Device.uniqueId
)
