/*
 * Contract for opening the home screen and for setting and observing a VIP flag.
 */
package com.quamedex.api.common.service

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

interface HomeNavigator {
    fun goToHome(context: Context)

    fun setVipFlag(vipFlag: Boolean)

    val vipFlagFlow: StateFlow<Boolean>
}
