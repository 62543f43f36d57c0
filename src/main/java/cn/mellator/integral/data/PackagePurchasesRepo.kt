/*
 * Wraps four PackagePurchasesService calls, each sent with a fresh empty BaseBodyBean, and turns
 * thrown errors into a fallback result. The pop-up methods log the error and run on the caller's
 * dispatcher, while the VIP and giveaway methods switch to Dispatchers.IO and return null
 * silently.
 */
package cn.mellator.integral.data

import cn.mellator.integral.model.CruisePopUp
import cn.mellator.integral.service.PackagePurchasesService

import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.bean.BaseBodyBean
import com.quamedex.api.net.getNetService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackagePurchasesRepo {
    private val service = getNetService().createService(PackagePurchasesService::class.java)
    suspend fun getCruisePopUp(): CruisePopUp? {
        return try {
            service.getCruisePopUp(BaseBodyBean()).data
        } catch (e: Exception) {
            LogHelper.e("getCruisePopUp Exception ${e.stackTraceToString()} ")
            null
        }
    }

    suspend fun getUserCruiseVip(): Boolean? = withContext(Dispatchers.IO) {
        // This gives three outcomes: null when the call throws, false when the response reports no
        // success, and otherwise the server's vipFlag.
        return@withContext runCatching {
            service.getUserCruiseVip(BaseBodyBean())
        }.getOrNull()?.let {
            return@let if (it.success) {
                it.data.vipFlag
            } else {
                false
            }
        }
    }

    suspend fun giveawayByCid(): Boolean? = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            service.giveawayByCid(BaseBodyBean())
        }.getOrNull()?.let {
            // An unsuccessful response also gives null, the same result as a thrown call.
            return@let if (it.success) {
                it.data
            } else {
                null
            }
        }
    }

    suspend fun saveCruisePopUp(): Boolean {
        return try {
            // Any exception yields false, so callers cannot tell a failed call from a server
            // false.
            service.saveCruisePopUp(BaseBodyBean()).data
        } catch (e: Exception) {
            LogHelper.e("saveCruisePopUp Exception ${e.stackTraceToString()} ")
            false
        }
    }
}
