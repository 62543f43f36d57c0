/*
 * Turns the traffic-light lists emitted by a service flow into a per-second road state pushed to
 * observers. start collects the flow, drops null and repeated lists, restarts a loss-of-signal
 * timer, keeps the nearest lights with a valid direction, converts them to TrafficLight objects
 * and hands them to processCountdown. That method replaces any running countdown job with one that
 * advances each light's phase and countdown once per second and notifies observers. An empty list,
 * a light with no phases, a run past the last phase or the timer firing each cancel the job and
 * publish an empty road flagged as lost signal.
 */
package com.quamedex.module.trafficlight.core

import com.quamedex.api.basic.DataObserverManager
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.api.common.help.coroutine.onReleaseModeExceptionHandler
import com.quamedex.module.trafficlight.data.TrafficLight
import com.quamedex.module.trafficlight.data.TrafficLightBean
import com.quamedex.module.trafficlight.data.TrafficLightRoad
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private const val TAG = "TrafficLightDataProcess"

object TrafficLightDataProcess : DataObserverManager<TrafficLightRoad>() {
    /**
     * Last accepted list, compared with List equality so that a repeated emission is ignored
     * before it can restart the timer or the countdown.
     */
    private var lastTrafficLightBean: List<TrafficLightBean>? = null
    private var aheadTrafficLightList: List<TrafficLightBean>? = null

    /**
     * Single countdown coroutine; processCountdown cancels the previous one before launching, so
     * only one loop mutates and publishes a road at a time.
     */
    private var countDownJob: Job? = null
    /**
     * Also called from inside the countdown job, where it cancels that same job, so the loop
     * returns right after each call.
     */
    private fun cancelPostAndNotifyDataChanged(reason: String) {
        LogHelper.e(TAG, "cancelPost notifyDataChanged $reason")
        countDownJob?.cancel()
        notifyDataChanged(TrafficLightRoad(emptyList(), false, lossSignal = true))
    }

    /**
     * Mutates the given TrafficLight objects in place (currentWeekIndex, currentCountDown, lamp
     * status), so each tick continues from the values the previous tick stored.
     */
    private fun processCountdown(trafficLightRoad: TrafficLightRoad) {
        countDownJob?.cancel()
        countDownJob = ApplicationScope.launch {
            try {
                LogHelper.d(TAG, "processCountdown start")
                var isFirst = true

                while (true) {
                    for (trafficLight: TrafficLight in trafficLightRoad.trafficLightList) {
                        var currentWeekIndex = trafficLight.currentWeekIndex

                        if (trafficLight.weeks.isEmpty()) {
                            cancelPostAndNotifyDataChanged("processCountdown trafficLight.weeks.isEmpty()")
                            // Leaves the loop at once, so the stale road is not sent after the
                            // no-light state.
                            return@launch
                        }
                        // A stored countdown of 0 means this light has not ticked yet, so the
                        // value is derived from the current phase's realCountDown at the bean's
                        // timestamp; later ticks reuse the stored value.
                        var countDown = if (trafficLight.currentCountDown == 0) {
                            trafficLight.weeks[currentWeekIndex].realCountDown(trafficLight.timestamp)
                        } else {
                            trafficLight.currentCountDown
                        }
                        val singleTime = trafficLight.weeks[currentWeekIndex]
                        // 判断实时倒计时是否大于上个状态的持续时间，是的话直接跳到下个状态
                        val beyondPeriod =
                            singleTime.realCountDown != null && (singleTime.realCountDown!! - countDown) > singleTime.period

                        if (beyondPeriod) {
                            LogHelper.i(TAG, "processCountdown beyondPeriod")
                        }
                        // 第一次不直接跳下个状态
                        if (!isFirst || (countDown < 0)) {
                            // Example: on a later tick countDown 5 becomes 4, while countDown 1
                            // (below 2) moves to the next phase and takes that phase's countDown,
                            // say 30. While isFirst is still set, a non-negative value is
                            // published unchanged.
                            if (countDown < 2 || beyondPeriod) {
                                currentWeekIndex += 1
                                if (currentWeekIndex >= trafficLight.weeks.size) {
                                    cancelPostAndNotifyDataChanged("processCountdown currentWeekIndex >= trafficLight.weeks.size")
                                    return@launch
                                }
                                trafficLight.currentWeekIndex = currentWeekIndex
                                countDown = trafficLight.weeks[currentWeekIndex].countDown
                            } else {
                                countDown--
                            }
                        }
                        isFirst = false
                        // True only for 1 to 320 inclusive, so zero, negative or larger values are
                        // published as having no countdown.
                        trafficLight.existCountDown = countDown in 1..320
                        trafficLight.currentLampStatus = trafficLight.weeks[currentWeekIndex].lampStatus
                        trafficLight.currentCountDown = countDown
                    }
                    // The same road object, updated in place, is sent once every light has been
                    // processed, then the loop waits a second.
                    notifyDataChanged(trafficLightRoad)
                    delay(1000L)
                }
            } finally {
                LogHelper.d(TAG, "processCountdown cancel")
            }
        }
    }

    private val trafficService: BDTrafficLightService get() = bdTrafficLightService

    // Runs when no new traffic light data has arrived within the keep-time window
    private val lossSignalTask = Runnable {
        lossSignal = true
        cancelPostAndNotifyDataChanged("No signal received for a certain period of time")
    }

    private var lossSignal = false

    fun start() {
        val trafficServiceCopy = trafficService
        val nowPathTrafficLightDataFlow = trafficServiceCopy.nowPathTrafficLightDataFlow
        // Each call to start launches another collector on the main dispatcher under
        // ApplicationScope.
        ApplicationScope.launch(onReleaseModeExceptionHandler() + Dispatchers.Main) {
            nowPathTrafficLightDataFlow.collectLatest { pair: Pair<List<TrafficLightBean>?, Boolean> ->
                val trafficLightDataList = pair.first
                val valueByDirection = pair.second
                if (trafficLightDataList == null) {
                    return@collectLatest
                }
                // Duplicates return here, before startKeepTime, so identical repeated lists do not
                // extend the loss-of-signal window.
                if (lastTrafficLightBean == trafficLightDataList) {
                    LogHelper.e(TAG, "The same traffic light data exists")
                    return@collectLatest
                }
                lastTrafficLightBean = trafficLightDataList
                // Restarted for every new non-null list, including an empty one, which is then
                // cleared at once below.
                startKeepTime()
                if (trafficLightDataList.isEmpty()) {
                    cancelPostAndNotifyDataChanged("Traffic light data is empty")
                    return@collectLatest
                }
                // Sorting and then filtering on the first element's distance keeps every bean tied
                // for the nearest distance whose isValidDirection is true; distances 50, 50, 80
                // keep both at 50. If none of them is valid, the countdown loop publishes a road
                // with no lights each second.
                trafficLightDataList.sortedBy { it.distanceToPos }.let { sortedBeans ->
                    val theShortestDistance = sortedBeans[0].distanceToPos
                    aheadTrafficLightList = sortedBeans.filter {
                        it.distanceToPos == theShortestDistance && it.isValidDirection
                    }
                }
                val trafficLightList = aheadTrafficLightList!!.map { trafficLightData: TrafficLightBean ->
                    TrafficLight(
                        trafficLightData.onRoute,
                        trafficLightData.distanceToPos,
                        trafficLightData.roadFlowDirection,
                        trafficLightData.status.map {
                            TrafficLight.Week(
                                it.countDown,
                                it.lampStatus,
                                it.period
                            )
                        },
                        trafficLightData.timestamp
                    )
                }

                // The countdown runs in its own job rather than inside the collector block, so
                // collectLatest does not cancel it; processCountdown replaces it.
                processCountdown(TrafficLightRoad(trafficLightList, valueByDirection))
            }

        }
    }

    /**
     * The pending loss task is cancelled before rescheduling, so the 16 * 1000 delay restarts from
     * each accepted list, and lossSignal is reset until the task fires again.
     */
    fun startKeepTime() {
        lossSignal = false
        LogHelper.d(TAG, "startKeepTime")
        MainExecutor.cancel(lossSignalTask)
        MainExecutor.executeDelayed(16 * 1000, lossSignalTask)
    }
}
