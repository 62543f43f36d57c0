/*
 * Decides when to show the membership-expired popup and then shows it.
 * registerExpiredRemindService is the entry point: when SystemEnv.isTopWaySystem() is true, it
 * first waits for factory activation and stores that it was seen, then calls checkExpired.
 * checkExpired needs a network connection and a local frequency check, then asks the repository
 * whether to prompt. It then waits until the vehicle counts as stopped from location speed and
 * shows the popup once reversing is reported off. All state lives in this singleton: the lazily
 * built window, location provider and repository, the latest reversing value, and the job that
 * waits for network.
 */
package cn.mellator.integral.ui.message

import android.os.Build

import cn.mellator.integral.data.PackagePurchasesRepo

import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.help.NetworkConnectChanged
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.api.common.manager.FactoryActivatedBroadcastManager
import com.quamedex.api.common.manager.ReversingBroadcastManager
import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor
import com.quamedex.module.trafficlight.baidu.BaiDuMapLocationProvider
import com.quamedex.module.trafficlight.baidu.DFLocation

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

private const val TAG = "MembershipExpiredNotifyMgr"

private const val POPUP_ID_MEMBERSHIP_EXPIRED = "membership_expired_dialog"
private const val KEY_FACTORY_ACTIVATED_BROADCAST = "key_factory_activated_broadcast"
private const val SUPPRESS_DAYS_FOR_DO_NOT_SHOW_AGAIN = 30

/**
 * 行车提示管理类
 */
object MembershipExpiredNotifyMgr {

    private const val TAG = "MembershipExpiredNotifyMgr"
    private const val KEY_FACTORY_ACTIVATED_BROADCAST = "key_factory_activated_broadcast"
    private const val KEY_MEMBERSHIP_EXPIRED_DIALOG = "membership_expired_dialog"
    private const val MEMBERSHIP_EXPIRED_INTERVAL_DAYS = 30

    private val app = BasicApplication.getAppContext()//上下文

    /**
     * Holds the network-wait collector, which is cancelled before a new one starts, so at most one
     * waits at a time.
     */
    private var networkJob: Job? = null

    /**
     * 百度地图控制
     */
    private val baiDuMapLocationProvider by lazy {
        BaiDuMapLocationProvider(app)
    }

    /**
     * 浮窗
     */
    private val window by lazy {
        MembershipExpiredFloatingWindow(app)
    }


    /**
     *接口
     */
    private val packagePurchasesRepo by lazy {
        PackagePurchasesRepo()
    }

    /*
       注册服务
     */
    fun registerExpiredRemindService() {
        if (SystemEnv.isTopWaySystem()) {
            // Once the stored flag is true, later calls check right away instead of waiting for
            // the broadcast.
            if (FeatureSwitchUtils.getBoolean(
                    app, KEY_FACTORY_ACTIVATED_BROADCAST, false
                )
            ) {
                checkExpired()
            } else {
                LogHelper.e(TAG, "no Activated")
                // A false activation event does nothing, so the check waits for a later true one.
                FactoryActivatedBroadcastManager().registerFactoryActivatedListener { isFactoryActivated ->
                    if (isFactoryActivated) {
                        FeatureSwitchUtils.putBoolean(
                            app, KEY_FACTORY_ACTIVATED_BROADCAST, true
                        )
                        checkExpired()
                    }
                }
            }
        } else {
            // 非升腾机器直接注册服务
            checkExpired()
        }
    }

    /**
     * 倒车状态监听
     */
    private var isLatestReversingOff = true
    /**
     * Starts as true, so until a reversing event arrives the vehicle is assumed not to be
     * reversing. Each event stores the latest value.
     */
    private val reversingListener = object : DataObserver<Boolean> {
        override fun onDataChanged(d: Boolean) {
            isLatestReversingOff = d
        }
    }

    /*
     1.弹窗
     */
    private fun checkExpired() {

        //注册倒车监听
        ReversingBroadcastManager.registerReversingListener(reversingListener)
        //判断此时网络状态并且判断其他情况
        if (NetworkChangeMonitor.isNetworkConnected(app)) {
            LogHelper.d(TAG, "Checking if popup should be shown.")

            // Frequency gate kept by PopupFrequencyUtil under KEY_MEMBERSHIP_EXPIRED_DIALOG, which
            // is recorded as shown after each display below.
            if (PopupFrequencyUtil.shouldShowPopup(app, KEY_MEMBERSHIP_EXPIRED_DIALOG)) {
                ApplicationScope.launch {
                    // The giveaway result is only logged and does not affect whether the popup
                    // shows.
                    val giveaway = packagePurchasesRepo.giveawayByCid()
                    LogHelper.d(TAG, "Give away traffic light membership time $giveaway")
                    //是否30天不在提示
                    val flag = packagePurchasesRepo.getCruisePopUp()
                    LogHelper.d(TAG, "Whether it has been shown within 30 days $flag")
                    // A null response or a false popUpFlag ends the check without showing
                    // anything.
                    if (flag == null || !flag.popUpFlag) {
                        return@launch
                    }
                    // isStop resumes only with true, so this coroutine waits here until the
                    // vehicle counts as stopped, and the else branch is the normal path.
                    if (!isStop()) {
                        return@launch
                    } else {
                        // While reversing, a one-shot listener waits for the next reversing event.
                        // If that event reports off, the popup is shown and recorded, and the
                        // listener removes itself whatever the value.
                        if (!isLatestReversingOff) {
                            LogHelper.w(
                                TAG, "Vehicle is not stopped. Not showing membership expired popup."
                            )
                            ReversingBroadcastManager.registerReversingListener(object :
                                DataObserver<Boolean> {
                                override fun onDataChanged(isReversingOff: Boolean) {
                                    if (isReversingOff) {
                                        LogHelper.i(
                                            TAG, "Showing membership expired popup."
                                        )
                                        showMembershipExpiredPopup(flag.popUpText)

                                        // 记录弹窗已显示
                                        PopupFrequencyUtil.recordPopupShown(
                                            app, KEY_MEMBERSHIP_EXPIRED_DIALOG
                                        )
                                    }
                                    ReversingBroadcastManager.removeReversingListener(this)
                                }
                            })
                        } else {
                            withContext(Dispatchers.Main) {
                                LogHelper.i(
                                    TAG, "Vehicle is stopped. Showing membership expired popup."
                                )
                                showMembershipExpiredPopup(flag.popUpText)
                            }
                            PopupFrequencyUtil.recordPopupShown(
                                app, KEY_MEMBERSHIP_EXPIRED_DIALOG
                            )
                        }
                        // The tracking listener registered at the start of checkExpired is dropped
                        // once either branch has made its decision.
                        ReversingBroadcastManager.removeReversingListener(reversingListener)


                    }
                }
            } else {
                LogHelper.i(
                    TAG,
                    "Membership expired popup should not be shown today or is suppressed."
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val jobContext = networkJob
            jobContext?.cancel()
            val stateFlow = NetworkConnectChanged().networkConnectivityFlow(app)
            networkJob = ApplicationScope.launch(
                context = onReleaseModeExceptionHandler() + Dispatchers.Main
            ) {
                stateFlow.collectLatest { connected ->
                    if (connected) {
                        // The flow's value is confirmed against NetworkChangeMonitor before the
                        // rerun, because checkExpired itself decides by that monitor.
                        if (NetworkChangeMonitor.isNetworkConnected(app)) {
                            LogHelper.i(
                                TAG, "Network is available. Showing membership expired popup."
                            )
                            checkExpired()
                            // Cancels this collector after the rerun, so the popup flow starts at
                            // most once per wait.
                            networkJob?.cancel()
                        }
                    }
                }
            }
        }


    }

    /*
      2.车辆停车后触发弹窗：
       *弹窗界面创建并通知
    */
    private suspend fun isStop(): Boolean = suspendCancellableCoroutine { continuation ->
        var nowCount = 1
        // nowCount starts at 1, rises by one on each zero-speed update, and resets on any positive
        // speed. After updates at speeds 0, 0, 0, 0 the count is 5, so the fifth update resumes
        // with true whatever its own speed.
        val locationObserver = object : DataObserver<DFLocation> {
            override fun onDataChanged(d: DFLocation) {
                // Ignores updates delivered after the continuation has resumed or been cancelled.
                if (continuation.isCompleted) {
                    return
                }
                if (nowCount >= (5)) {
                    //停车状态
                    baiDuMapLocationProvider.removeLocationObserver(this)
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }
                //车速 为0  则进行停车状态
                if (d.speed <= 0.0f) {
                    nowCount++
                    return
                } else {
                    nowCount = 1
                }
            }
        }

        baiDuMapLocationProvider.observeLocation(locationObserver)
        // Cancelling the launching coroutine unregisters the location observer, so the observer
        // does not outlive the wait.
        continuation.invokeOnCancellation {
            LogHelper.e(TAG, "isStop coroutine cancelled. Removing location observer.")
            baiDuMapLocationProvider.removeLocationObserver(locationObserver)
        }
    }

    //停车后触发弹窗：
    private fun showMembershipExpiredPopup(tip: String?) {

        //倒车监听
        ReversingBroadcastManager.registerReversingListener(object : DataObserver<Boolean> {
            // This listener fires once: the first reversing event after the popup appears hides it
            // if reversing is on. The listener then removes itself, so later reversing does not
            // hide the popup.
            override fun onDataChanged(isReversingOff: Boolean) {
                if (!isReversingOff) {
                    LogHelper.e(TAG, "Reversing is the reverse, turn off the reminder")
                    window.hide()
                }
                ReversingBroadcastManager.removeReversingListener(this)
            }
        })
        // The same lazily built window is reused on every display, and its tip and action are
        // replaced before show.
        window.setTip(tip)
            .setMembershipExpiredAction(object : IMembershipExpiredAction {
                override fun onClickCloseView() {
                    window.hide()
                }

                override fun onClickNoPromptsView() {
                    // The server-side opt-out runs in the background and its result is only
                    // logged. The local 30-day suppression and the hide do not wait for it.
                    ApplicationScope.launch {
                        val result = packagePurchasesRepo.saveCruisePopUp()
                        LogHelper.i(TAG, "saveCruisePopUp result = $result")

                    }

                    // 设置用户不再提示，有效期30天
                    PopupFrequencyUtil.setUserClickedDoNotShowAgain(
                        app,
                        KEY_MEMBERSHIP_EXPIRED_DIALOG,
                        MEMBERSHIP_EXPIRED_INTERVAL_DAYS
                    )
                    window.hide()
                }
            }).show()


    }
}
