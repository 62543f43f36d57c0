/*
 * Wires the traffic-light service to the floating window, sound player, VIP state, reversing
 * events and upgrade check, and starts the network side on demand. init must run first: it creates
 * lightService once and launches collectors in ApplicationScope on the main dispatcher, each
 * turning one service flow into floating-window or player calls. startCoreService runs once,
 * guarded by initCoreService, and connects MQTT, the network listener, the data provider and the
 * data process; init's VIP collector triggers it when the flag turns true.
 */
package com.quamedex.module.trafficlight.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.extension.sendBroadcast
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint
import com.quamedex.api.common.help.UpgradeUtil
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.help.coroutine.dropFirstEmit
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.api.common.manager.ReversingBroadcastManager
import com.quamedex.module.trafficlight.R
import com.quamedex.module.trafficlight.mqtt.MessageDispatcher
import com.quamedex.module.trafficlight.mqtt.MqttClientManager
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor
import com.quamedex.module.trafficlight.utils.TrafficLightMediaPlayer
import com.quamedex.module.trafficlight.utils.globalSoundMediaPlayer
import com.quamedex.module.trafficlight.view.TrafficLightFloatingWindow
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * Resolved on first access; reading it before init has assigned lightService throws
 * UninitializedPropertyAccessException.
 */
val bdTrafficLightService: BDTrafficLightService by lazy {
    TrafficLightCoreManager.lightService
}

@SuppressLint("ScheduceDetector")
object TrafficLightCoreManager {

    /**
     * Keeps the provider created by startCoreService reachable; null until then.
     */
    private var bdTrafficLightApiDataProvider: BDTrafficLightApiDataProvider? = null

    private const val ACTION_MY_CUSTOM_BROADCAST = "cn.mellator.integral.ACTION_STARTUP_BROADCAST"
    lateinit var lightService: BDTrafficLightServiceImpl
        private set



    @Volatile
    private var initCoreService = false

    private val soundMediaPlayer: TrafficLightMediaPlayer
        get() = globalSoundMediaPlayer

    /**
     * Last seen VIP flag, seeded in init so that only a false-to-true change starts the core
     * service.
     */
    internal var lowVipFlag = false

    /**
     * 发送广播：通知已经启动
     */
    private fun sendStartupBroadcast(){
        // 1. 创建广播 Intent
        val intent = Intent().apply {
            action = ACTION_MY_CUSTOM_BROADCAST
        }
        // 2. 发送广播
        sendBroadcast(intent)
        LogHelper.i("sendStartupBroadcast $ACTION_MY_CUSTOM_BROADCAST")
    }

    @SuppressLint("ScheduceDetector,BroadcastPermission,ImplicitSamInstance")
    fun init(app: Context) {
        // Repeated init calls keep the existing service, but each call launches another set of
        // collectors and registers another reversing listener.
        if (!::lightService.isInitialized) {
            lightService = BDTrafficLightServiceImpl()
        }
        val floatingWindow = TrafficLightFloatingWindow.getInstance(app)

        val vipFlagFlow = EntryPointAccessors.fromApplication(
            app,
            HomeNavigatorEntryPoint::class.java
        ).homeNavigator().getVipFlagFlow()
        lowVipFlag = vipFlagFlow.value

        val enableTrafficLightCountDownsStateFlow = lightService.enableTrafficLightCountDownsStateFlow
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            enableTrafficLightCountDownsStateFlow.collectLatest { enable ->
                val showLimit = lightService.floatingWindowShowLimit.value
                // showLimit is read once per emission, not observed, so changing it alone does not
                // show or hide the window here.
                if (enable && !showLimit) {
                    floatingWindow.show()
                } else {
                    floatingWindow.hide()
                }
            }
        }

        //倒计时音效
        val countdownSoundEffectsFlow = lightService.countdownSoundEffectsFlow
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            countdownSoundEffectsFlow.collectLatest { effects ->
                if (effects == CountdownSoundEffects.Normal) {
                    soundMediaPlayer.setSoundSource(R.raw.countdown_to_red_light)
                } else if (effects == CountdownSoundEffects.StartTips) {
                    soundMediaPlayer.setSoundSource(R.raw.green_light_ready_to_start)
                }
                floatingWindow.enablePlayAudio(effects)
            }
        }

        val volumeLevelFlow = lightService.volumeLevelFlow.dropFirstEmit()
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            volumeLevelFlow.collectLatest { level ->
                soundMediaPlayer.setVolumeLevel(level)
            }
        }

        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            vipFlagFlow.collectLatest { vipFlag ->
                LogHelper.i("vipFlagFlow: $vipFlag")
                // Example: seeded false, the StateFlow first replays false and nothing starts,
                // then true starts the service; if seeded true, this collector never starts it.
                if (lowVipFlag != vipFlag && vipFlag) {
                    LogHelper.i("开通会员成功，尝试重新连接服务")
                    startCoreService()
                }
                lowVipFlag = vipFlag
            }
        }
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            combine(lightService.distanceTintStateFlow, lightService.windowTransparencyColorFlow) { distanceTintState, windowTransparencyColor ->
                Pair(distanceTintState, windowTransparencyColor)
            }.collectLatest { (distanceTintState, windowTransparencyColor) ->
                floatingWindow.updateView(distanceTintState, windowTransparencyColor)
            }
        }

        ReversingBroadcastManager.registerReversingListener(object : DataObserver<Boolean> {
            override fun onDataChanged(data: Boolean) {
                val enableTrafficLightCountDowns = lightService.enableTrafficLightCountDownsStateFlow.value
                // When countdowns are disabled, reversing events change nothing.
                if (enableTrafficLightCountDowns) {
                    val showLimit = lightService.floatingWindowShowLimit.value
                    // The value is true once reversing has ended: shows only then and with no show
                    // limit set; any other combination hides the window.
                    if (data && !showLimit) {
                        floatingWindow.show()
                    } else {
                        floatingWindow.hide()
                    }
                }
            }
        })

        val upgradeStatus = lightService.isUpgrade
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            upgradeStatus.collectLatest { isUpgradeStatus ->
                floatingWindow.setUpgradeStatus(isUpgradeStatus)
            }
        }

        // The check result only sets the upgrade flag; the isUpgrade collector above forwards it
        // to the window.
        UpgradeUtil.checkUpgradeWithListener(false) { upgradeBean ->
            lightService.setUpgrade(upgradeBean.isUpgrade())
        }

        // Captured by the size collector so the first emission, the current value replayed at
        // collection, resizes the window without showing it.
        var firstFlag = true
        ApplicationScope.launch(Dispatchers.Main + onReleaseModeExceptionHandler()) {
            lightService.floatwindowSizeFlow.collectLatest { size ->
                val enableTrafficLightCountDowns = lightService.enableTrafficLightCountDownsStateFlow.value
                // Example with countdowns enabled: a first emission of 50 gives show false, a
                // later 60 gives show true; with countdowns disabled show is always false.
                val show = if (enableTrafficLightCountDowns) {
                    firstFlag.not()
                } else {
                    false
                }
                floatingWindow.updateFloatWindowViewByProgress(size, show)
                firstFlag = false
            }
        }

        sendStartupBroadcast()
    }

    fun startCoreService(){
        // The flag is set before any connection step, so a later call returns even if a step below
        // throws.
        if (initCoreService){
            LogHelper.e("服务已经连接")
            return
        }
        initCoreService = true
        val mqttClientManager = MqttClientManager.getInstance()
        // Order: the MQTT manager is registered for network changes, connected and watched before
        // the provider is created, whose init starts the location updates that may publish through
        // MQTT.
        NetworkChangeMonitor.getInstance().addOnNetworkChangeListener(mqttClientManager)
        mqttClientManager.connectMqtt()
        mqttClientManager.startConnectionWatchdog()
        BDTrafficLightApiDataProvider().also {
            bdTrafficLightApiDataProvider = it
            MessageDispatcher.getInstance().addListener(it)
        }
        TrafficLightDataProcess.start()
    }
}
