/*
 * Converts a dimension resource to pixels, truncating the float to Int.
 */
@file:JvmName("BaseVBDialogKt")

package com.quamedex.api.common.dialog

import android.content.Context

import androidx.annotation.DimenRes

fun Context.getDimension(@DimenRes mId: Int): Int {
    return this.resources.getDimension(mId).toInt()
}
