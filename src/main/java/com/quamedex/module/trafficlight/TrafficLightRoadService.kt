/*
 * Runs a bound service that lets other apps show or hide the traffic-light floating window and
 * subscribe to road updates and config changes over Binder. Road data from TrafficLightDataProcess
 * reaches a lifecycle observer, which forwards it to every listener registered through
 * observeRoadMessage. Config listeners get the show-distance threshold and the VIP flag from two
 * coroutine collectors, which setConfigChangeCallback restarts on each call. When the service is
 * destroyed, the observer shows the window again, unsubscribes from the data source and kills the
 * road listener list.
 */
package com.quamedex.module.trafficlight

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteCallbackList
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.api.common.service.MainService
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.core.TrafficLightDataProcess
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import com.quamedex.module.trafficlight.view.TrafficLightFloatingWindow
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

@AndroidEntryPoint
class TrafficLightRoadService : Hilt_TrafficLightRoadService() {
    @Inject
    lateinit var mainService: MainService
    /**
     * Maps each road listener to the first package name of the app that registered it, so
     * onCallbackDied can tell which client died.
     */
    private val tlMap = ConcurrentHashMap<TrafficLightDataCallback?, String?>()
    private val mCallbacks: RemoteCallbackList<TrafficLightDataCallback> = object : RemoteCallbackList<TrafficLightDataCallback>() {
        override fun onCallbackDied(callback: TrafficLightDataCallback?) {
            super.onCallbackDied(callback)
            callback?.let {
                val appName = tlMap[it]
                tlMap.remove(it)
                // The dying client was the one that took over the floating window: give it back
                if (appName == "com.quamedex.variety") {
                    bind.showAndEnableFloatingWindow()
                    LogHelper.e(TAG, "onCallbackDied hideAndDisableFloatingWindow")
                } else {
                    LogHelper.d(TAG, "onCallbackDied")
                }
            }
        }
    }
    internal val configCallbacks = RemoteCallbackList<ConfigChangeCallback>()

    /**
     * Runs task on each registered client. The lock keeps broadcasts from overlapping, which
     * RemoteCallbackList does not allow. Each client's exception is caught and logged so the rest
     * still get the call.
     */
    private fun <T : IInterface> RemoteCallbackList<T>.performRemoteCallback(task: (T) -> Unit) {
        synchronized(this) {
            val count = beginBroadcast()
            for (i in 0..< count) {
                try {
                    val v = getBroadcastItem(i) ?: throw NullPointerException("An exception was thrown by the remote client")
                    task(v)
                } catch (e: Exception) {
                    LogHelper.e(TAG, "Error during callback ${e.stackTraceToString()}")
                }
            }
            // Must pair with beginBroadcast, or the next broadcast on this list fails.
            finishBroadcast()
        }
    }

    /**
     * Collector jobs for the distance and VIP flows, kept so a repeated registration cancels the
     * old collectors instead of stacking duplicates.
     */
    private var dJob: Job? = null
    private var vJob: Job? = null

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        // Every client gets the same stub instance.
        return bind
    }

    private val bind = object : TrafficLightRoadInterface.TrafficLightRoadStub() {

        override fun showAndEnableFloatingWindow() {
            // Does nothing while traffic-light countdowns are disabled. Otherwise it clears the
            // show limit and shows the window on the main thread.
            if (bdTrafficLightService.enableTrafficLightCountDownsStateFlow.value) {
                MainExecutor.execute {
                    bdTrafficLightService.setShowLimit(false)
                    TrafficLightFloatingWindow.getInstance(baseContext.applicationContext).show()
                }
            }
        }

        override fun hideAndDisenableFloatingWindow() {
            // Unlike show, this runs with no countdown check: it sets the show limit, then hides
            // the window.
            MainExecutor.execute {
                bdTrafficLightService.setShowLimit(true)
                TrafficLightFloatingWindow.getInstance(baseContext.applicationContext).hide()
            }
        }

        override fun observeRoadMessage(listener: TrafficLightDataCallback?) {
            // The calling UID is only the client's while this runs on a Binder thread. Apps
            // sharing a UID give several packages, and only the first is kept.
            val name = baseContext.packageManager.getPackagesForUid(Binder.getCallingUid())?.get(0)
            LogHelper.i(TAG, "observeRoadMessage name = $name")
            tlMap[listener] = name
            mCallbacks.register(listener)
        }

        override fun removeRoadMessage(listener: TrafficLightDataCallback?) {
            mCallbacks.unregister(listener)
        }

        override fun setConfigChangeCallback(info: ConfigChangeCallback?) {
            configCallbacks.register(info)
            mainService.requestVipInfo()
            dJob?.cancel()
            // Collects only while the lifecycle is at least CREATED, so it stops when the service
            // is destroyed. Every value goes to all registered config callbacks, not just the
            // newest one.
            dJob = lifecycleScope.launch(onReleaseModeExceptionHandler()) {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    bdTrafficLightService.trafficLightsShowDistanceFlow.collectLatest { distance ->
                        configCallbacks.performRemoteCallback {
                            // Multiplying by 1f gives onThresholdChanged a floating-point value.
                            it.onThresholdChanged(distance.value * 1f)
                        }
                    }
                }
            }
            vJob?.cancel()
            vJob = lifecycleScope.launch(onReleaseModeExceptionHandler()) {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    mainService.getVipFlagFlow().collectLatest { enabled ->
                        configCallbacks.performRemoteCallback {
                            it.onEnableChanged(enabled)
                        }
                    }
                }
            }
        }
    }

    inner class MyServiceLifecycleObserver : DefaultLifecycleObserver, DataObserver<TrafficLightRoad> {
        override fun onCreate(owner: LifecycleOwner) {
            LogHelper.i(TAG, "Observer: Service CREATED")
            // Subscribing here means data flows only while the service exists. onDestroy removes
            // the same instance.
            TrafficLightDataProcess.observeDataChanged(this)
        }

        override fun onStart(owner: LifecycleOwner) {
            LogHelper.d(
                TAG,
                "Observer: Service STARTED (This won't be called for typical Services)"
            )
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            LogHelper.d(
                TAG, "Observer: Service STOPPED (This won't be called for typical Services)"
            )
        }

        override fun onDestroy(owner: LifecycleOwner) {
            LogHelper.e(TAG, "Observer: Service DESTROYED")
            // Restores the window before clients go away, then stops incoming data before kill()
            // unregisters every road listener.
            bind.showAndEnableFloatingWindow()
            TrafficLightDataProcess.removeDataChangedObserver(this)
            mCallbacks.kill()
        }

        override fun onDataChanged(d: TrafficLightRoad) {
            // Fans each road update out to all live listeners. Failures in one client are logged
            // and skipped.
            mCallbacks.performRemoteCallback {
                it.onRoadUpdated(d)
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // When added, the observer is brought up to the lifecycle's current state, which is how
        // its onCreate subscription runs.
        lifecycle.addObserver(MyServiceLifecycleObserver())
    }

    companion object {
        private const val TAG = "lightRoadService"
    }
}
