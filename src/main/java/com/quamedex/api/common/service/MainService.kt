/*
 * Declares home navigation, a VIP info request, and a VIP flag that can be set and observed as a
 * StateFlow.
 */
package com.quamedex.api.common.service

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

interface MainService {
    fun goToHome(context: Context)
    fun requestVipInfo()
    fun setVipFlag(vipFlag: Boolean)
    fun getVipFlagFlow(): StateFlow<Boolean>
}
