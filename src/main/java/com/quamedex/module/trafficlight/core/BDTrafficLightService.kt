/*
 * Declares the contract for the traffic-light service: each setting or data stream is exposed as a
 * read-only StateFlow with a matching setter or enable method, so callers write through the setter
 * and observe through the flow. The KEY_ string constants name those settings. The data provider
 * pushes parsed WebSocket data through setDriveRoad, setTrafficLightData, setPosition, setPath and
 * setTraffic, and the core manager collects the display and sound flows.
 */
package com.quamedex.module.trafficlight.core

import android.graphics.Point
import androidx.annotation.IntRange
import com.quamedex.module.trafficlight.data.DriveRoadBean
import com.quamedex.module.trafficlight.data.Path
import com.quamedex.module.trafficlight.data.TrafficBean
import com.quamedex.module.trafficlight.data.TrafficLightBean
import kotlinx.coroutines.flow.StateFlow

const val KEY_TRAFFIC_LIGHTS_SHOW_DISTANCE = "key_traffic_lights_show_distance"
const val KEY_DISTANCE_TINT = "key_distance_tint"
const val KEY_FLOATING_WINDOW_POSITION = "key_floating_window_position"
const val KEY_WINDOW_TRANSPARENCY_COLOR = "key_window_transparency_color"
const val KEY_VOLUME_LEVEL = "key_volume_level"
const val KEY_FLOATING_WINDOW_SIZE = "key_floating_window_size"
const val KEY_TRAFFIC_LIGHT_COUNTDOWNS = "key_traffic_light_countdowns"
const val KEY_COUNTDOWN_SOUND_EFFECTS = "key_countdown_sound_effects"
const val KEY_REALTIME_ROAD = "key_realtime_road"

interface BDTrafficLightService {

    /**
     * Takes the full parsed payload, which may be null, and the data provider calls it before the
     * per-part setters for each message.
     */
    fun setDriveRoad(driveRoadBean: DriveRoadBean?)

    /**
     * 红绿灯显示距离
     */
    val trafficLightsShowDistanceFlow: StateFlow<Distance>

    /**
     * Distance can only be built through its four predefined values, so any value passed here is
     * one of 100, 300, 600 or 1000 metres.
     */
    fun setTrafficLightsShowDistance(distance: Distance)

    /**
     * 开启红绿灯倒计时
     */
    fun enableCountDowns(isEnable: Boolean)

    /**
     * 启用距离着色功能。
     */
    fun enableDistanceTint(isEnable: Boolean)

    fun setUpgrade(isEnable: Boolean)

    /**
     * 距离着色是否启用
     */
    val distanceTintStateFlow: StateFlow<Boolean>

    /**
     * 显示模拟位置
     */
    val mockLocationStateFlow: StateFlow<Boolean>

    /**
     * 启用踪迹状态
     */
    val enableLocationRecord: StateFlow<Boolean>

    /**
     * 红绿灯浮窗位置
     */
    val tlWindowPositionStateFlow: StateFlow<Point?>

    fun setFloatingWindowPosition(position: Point?)

    /**
     * 窗口透明颜色
     */
    val windowTransparencyColorFlow: StateFlow<Int>

    fun setWindowTransparencyColor(color: Int)

    /**
     * 音量大小
     */
    val volumeLevelFlow: StateFlow<Int>

    fun setVolumeLevel(volumeLevel: Int)

    /**
     * 浮窗大小
     */
    val floatwindowSizeFlow: StateFlow<Int>

    /**
     * The IntRange annotation is checked by lint only, not at runtime, so callers must keep size
     * within 1 to 100 themselves.
     */
    fun setFloatWindowSize(@IntRange(from = 1, to = 100) size: Int)

    /**
     * 红绿灯列表观察者
     */
    val trafficLightDataFlow: StateFlow<List<TrafficLightBean>?>

    fun setTrafficLightData(data: List<TrafficLightBean>?)

    /**
     * 倒计时音效
     */
    val countdownSoundEffectsFlow: StateFlow<CountdownSoundEffects>

    fun setCountdownSoundEffects(countdownSoundEffects: CountdownSoundEffects)

    /**
     * 实时路况信息观察者
     */
    val driveRoadFlow: StateFlow<DriveRoadBean?>

    /**
     * Takes the whole DriveRoadBean rather than a position type, and positionFlow publishes that
     * same bean type.
     */
    fun setPosition(position: DriveRoadBean?)

    val positionFlow: StateFlow<DriveRoadBean?>

    fun setPath(data: List<Path>?)

    val pathFlow: StateFlow<List<Path>?>

    fun setTraffic(data: List<TrafficBean>?)

    val trafficFlow: StateFlow<List<TrafficBean>?>

    val nowPathTrafficLightDataFlow: StateFlow<Pair<List<TrafficLightBean>?, Boolean>>


    val enableTrafficLightCountDownsStateFlow: StateFlow<Boolean>

    val isUpgrade: StateFlow<Boolean>

    val enableRealtimeRoadStateFlow: StateFlow<Boolean>

    fun enableRealtimeRoad(isEnable: Boolean)

    fun startMockLocation()

    fun stopMockLocation(isClear: Boolean)

    fun setMockLocationState(enable: Boolean)

    fun setShowLimit(isLimit: Boolean)

    fun setEnableLocationRecord(enable: Boolean)

    /**
     * Read by the core manager together with the countdown setting: while it is true the floating
     * window is hidden instead of shown.
     */
    val floatingWindowShowLimit: StateFlow<Boolean>

}
