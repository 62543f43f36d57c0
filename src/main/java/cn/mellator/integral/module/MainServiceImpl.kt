/*
 * Implements MainService around a VIP flag kept both in SP storage and in a state flow for
 * observers. requestVipInfo fetches the flag in ApplicationScope and passes the result to
 * setVipFlag, which writes storage before the flow; goToHome opens IntegralHomeActivity.
 */
package cn.mellator.integral.module

import android.content.Context
import android.content.Intent

import cn.mellator.integral.model.UserCruiseVip
import cn.mellator.integral.service.PackagePurchasesService
import cn.mellator.integral.ui.activity.IntegralHomeActivity

import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.bean.BaseBodyBean
import com.quamedex.api.common.help.storage.SP
import com.quamedex.api.common.service.MainService
import com.quamedex.api.net.getNetService

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val KEY_VIP_FLAGS = "key_vip_flags"

class MainServiceImpl : MainService {

    /**
     * Lazy, so SP is first read when the flow is first used; a missing key gives false.
     */
    private val _vipFlagFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SP.getBoolean(KEY_VIP_FLAGS, false))
    }

    override fun getVipFlagFlow() = _vipFlagFlow.asStateFlow()

    override fun goToHome(context: Context) {
        context.startActivity(Intent(context, IntegralHomeActivity::class.java).apply {
            // NEW_TASK lets a non-activity context start the activity.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
    }


    override fun requestVipInfo() {
        ApplicationScope.launch {
            // A thrown request is swallowed by getOrNull and leaves the flag as is; any returned
            // response, even an unsuccessful one, sets it.
            runCatching {
                getNetService().createService(PackagePurchasesService::class.java)
                    .getUserCruiseVip(BaseBodyBean())
            }.getOrNull()?.let {
                if (it.success) {
                    setVipFlag((it.data as UserCruiseVip).vipFlag)
                } else {
                    setVipFlag(false)
                }
            }
        }
    }

    override fun setVipFlag(vipFlag: Boolean) {
        SP.commit(KEY_VIP_FLAGS, vipFlag)
        _vipFlagFlow.value = vipFlag
    }

}
