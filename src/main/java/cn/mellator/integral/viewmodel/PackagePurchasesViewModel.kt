/*
 * Wraps the package-purchase service calls for one screen. Each suspend call runs on the IO
 * dispatcher, turns a thrown exception into null and returns only the response data.
 * getUserCruiseVip also passes the VIP flag to the injected MainService.
 * pollingFetchOrderStatusFlow repeats the order status request every 2500 ms through the polling
 * extension and ends with a made-up invalid-order response. The pollingCount field lasts across
 * calls and goes down by one each round.
 */
package cn.mellator.integral.viewmodel

import androidx.lifecycle.ViewModel

import cn.mellator.integral.model.PackageListBean
import cn.mellator.integral.model.PackagePurchaseBodyBean
import cn.mellator.integral.model.QrCodeBean
import cn.mellator.integral.model.UserCruiseVip
import cn.mellator.integral.service.PackagePurchasesService

import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.bean.BaseBodyBean
import com.quamedex.api.common.bean.BaseReposeBean
import com.quamedex.api.common.data.RedeemBody
import com.quamedex.api.common.data.RedeemResult
import com.quamedex.api.common.service.MainService
import com.quamedex.api.net.getNetService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PackagePurchasesViewModel(private val homeNavigator: MainService) : ViewModel() {

    private val purchasesService: PackagePurchasesService =
        getNetService().createService(PackagePurchasesService::class.java)
    private var pollingCount = TOTAL_POLLING_COUNT

    /**
     * Any exception gives null. The success flag is not checked here, so data comes back even from
     * a response that reports failure.
     */
    suspend fun exchange(code: String): RedeemResult? = withContext(Dispatchers.IO) {
        val body = RedeemBody(code = code)
        kotlin.runCatching {
            purchasesService.exchange(body)
        }.getOrNull()?.data
    }

    suspend fun getCruisePackageList(): List<PackageListBean>? = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            purchasesService.getCruisePackageList(BaseBodyBean())
        }.onFailure {
            LogHelper.e("getCruisePackageList error : ${it.stackTraceToString()}")
        }.getOrNull().takeIf {
            it?.success == true
        }?.data
    }

    suspend fun getQrCruiseCode(packageListBean: PackageListBean): QrCodeBean? =
        withContext(Dispatchers.IO) {
            kotlin.runCatching {
                purchasesService.getQrCruiseCode(
                    PackagePurchaseBodyBean.getInstance(packageListBean)
                )
            }.getOrNull().takeIf { it?.success == true }?.data
        }

    /**
     * The VIP flag is only changed when a response arrives: success sets it from the data and
     * failure clears it. An exception leaves the earlier flag as it was.
     */
    suspend fun getUserCruiseVip() = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            purchasesService.getUserCruiseVip(BaseBodyBean())
        }.getOrNull()?.run {
            if (success) {
                data.run {
                    homeNavigator.setVipFlag(data.vipFlag)
                    data
                }
            } else {
                homeNavigator.setVipFlag(false)
                null
            }
        }
    }

    /**
     * If count is null, the loop never ends and onCompletion never runs. If count is 0, repeat
     * does nothing and onCompletion runs at once. An error in one round is logged and the next
     * round still runs.
     */
    fun <T> Flow<T>.polling(
        interval: Long,
        count: Int? = null,
        onCompletion: suspend FlowCollector<T>.() -> Unit
    ): Flow<T> {
        val flow = flow {
            when (count) {
                null -> while (true) {
                    kotlin.runCatching { emitAll(this@polling) }
                        .onFailure { LogHelper.e("Error while polling flow: ", it) }
                    delay(interval)
                }

                else -> repeat(count) {
                    kotlin.runCatching { emitAll(this@polling) }
                        .onFailure { LogHelper.e("Error while polling flow: ", it) }
                    delay(interval)
                }.also {
                    onCompletion()
                }
            }

        }.catch { LogHelper.e("Polling flow error: ", it) }
        return flow.flowOn(Dispatchers.IO)
    }

    companion object {
        const val CODE_ORDER_INVALID = "-100"
        /**
         * 720 rounds × 2500 ms = 1,800,000 ms, which is the 30 minutes.
         */
        private const val TOTAL_POLLING_COUNT = 720   // 30min
    }

    /**
     * pollingCount is read when the flow is built, but each round lowers the shared field. A flow
     * built later starts with whatever rounds are left.
     */
    fun pollingFetchOrderStatusFlow(orderId: String) =
        flow<BaseReposeBean<Unit>> {
            pollingCount--
            emit(purchasesService.getOrderPayStt(orderId))
        }.polling(
            2500,
            pollingCount
        ) {
            // Runs once all rounds are used up. It emits a response with code CODE_ORDER_INVALID
            // and success false: the order was never paid.
            emit(
                BaseReposeBean(
                    CODE_ORDER_INVALID,
                    "ORDER_INVALID",
                    false,
                    Unit
                )
            )
        }
}
