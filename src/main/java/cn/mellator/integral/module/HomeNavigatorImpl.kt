/*
 * Opens the integral home activity and keeps a VIP flag that is saved to preferences and exposed
 * as a state flow.
 */
package cn.mellator.integral.module

import android.content.Context
import android.content.Intent
import cn.mellator.integral.ui.activity.IntegralHomeActivity
import com.quamedex.api.common.help.storage.SP
import com.quamedex.api.common.service.HomeNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val KEY_VIP_FLAGS = "key_vip_flags"
class HomeNavigatorImpl: HomeNavigator {
    /**
     * Lazy, so the saved flag is read once on first use and defaults to false.
     */
    private val _vipFlagFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(SP.getBoolean(KEY_VIP_FLAGS, false))
    }

    override fun goToHome(context: Context) {
        Intent(context,IntegralHomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }.run {
            context.startActivity(this)
        }
    }

    override val vipFlagFlow: StateFlow<Boolean>
        get() = _vipFlagFlow.asStateFlow()

    override fun setVipFlag(vipFlag: Boolean) {
        // Storage is written before the flow changes; StateFlow emits nothing when the value is
        // unchanged.
        SP.commit(KEY_VIP_FLAGS, vipFlag)
        _vipFlagFlow.value = vipFlag
    }
}
