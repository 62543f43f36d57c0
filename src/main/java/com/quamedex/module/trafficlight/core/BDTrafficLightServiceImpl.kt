/*
 * Holds the traffic-light module's shared state as StateFlows, each written through a setter and
 * exposed read-only. Many settings are read lazily from FeatureSwitchUtils or SP on first access,
 * and their setters update both the flow and the stored value. nowPathTrafficLightDataFlow
 * combines the light list with the position flow to keep only lights on the current path, using
 * the mutable lastPosition field to flag a version change. The mock-location calls flip a flag and
 * can clear recorded fixes through DFLocationStorageHelper.
 */
package com.quamedex.module.trafficlight.core

import android.graphics.Color
import android.graphics.Point

import com.quamedex.api.common.AppContextDelegate
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.help.storage.SP
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.module.trafficlight.data.DriveRoadBean
import com.quamedex.module.trafficlight.data.Path
import com.quamedex.module.trafficlight.data.TrafficBean
import com.quamedex.module.trafficlight.data.TrafficLightBean
import com.quamedex.module.trafficlight.utils.DFLocationStorageHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class BDTrafficLightServiceImpl : BDTrafficLightService {

    /**
     * In-memory only: the upgrade flag starts false for every new instance and is never written to
     * storage.
     */
    private val _isUpgrade :MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val isUpgrade: StateFlow<Boolean> get() = _isUpgrade.asStateFlow()
    override fun setUpgrade(isEnable: Boolean) {
        _isUpgrade.value = isEnable
    }
    private val _driveRoadFlow = MutableStateFlow<DriveRoadBean?>(null)
    override val driveRoadFlow get() = _driveRoadFlow.asStateFlow()
    override fun setDriveRoad(driveRoadBean: DriveRoadBean?) {
        _driveRoadFlow.value = driveRoadBean
    }

    //交通灯信息
    private val _trafficLightDataFlow = MutableStateFlow<List<TrafficLightBean>?>(null)
    override val trafficLightDataFlow get() = _trafficLightDataFlow.asStateFlow()
    override fun setTrafficLightData(data: List<TrafficLightBean>?) {
        _trafficLightDataFlow.value = data
    }

    /**
     * The version of the value set here is what nowPathTrafficLightDataFlow compares to detect a
     * path change.
     */
    private val _positionFlow = MutableStateFlow<DriveRoadBean?>(null)
    override val positionFlow get() = _positionFlow.asStateFlow()
    override fun setPosition(position: DriveRoadBean?) {
        _positionFlow.value = position
    }

    /**
     * Last position seen by the map step below; it starts null, so the first emission never
     * reports a path change.
     */
    private var lastPosition:DriveRoadBean?=null

    // Lights on the current path, plus whether the position version changed since the last emission
    override val nowPathTrafficLightDataFlow = _trafficLightDataFlow.combine(_positionFlow) { list, position ->
        list to position
    }.map {
        // Example: with lastPosition version 3, a new position with version 4 gives true, and a
        // null new position also gives true because null differs from 3. The result is shared in
        // ApplicationScope, starts as null to false, and is cached for 5000 ms after the last
        // subscriber leaves.
        val changePath = lastPosition != null && lastPosition?.version != it.second?.version

        // Must run after the comparison above, otherwise the current position would be compared
        // with itself.
        lastPosition = it.second
        // A null light list stays null. A null position or null position field makes the check
        // false for every node, so the list becomes empty. Otherwise only nodes whose pathId
        // matches the position's pathId are kept.
        it.first?.filter {node ->
            it.second?.position?.let { node.pathId == it.pathId } == true
        } to changePath
    }.stateIn(ApplicationScope, SharingStarted.WhileSubscribed(replayExpirationMillis = 5000), null to false)

    /**
     * While the mock state is on, the location provider replays the recorded fixes instead of
     * live ones; stopping with isClear also deletes the records.
     */
    override fun startMockLocation() {
        // Only sets the mock flag; the flow consumers decide what it changes.
        setMockLocationState(true)
    }

    override fun stopMockLocation(isClear:Boolean) {
        // The flag is cleared before the optional clear, so the flow shows mock mode as off even
        // while records are still being deleted.
        setMockLocationState(false)
        if (isClear) {
            DFLocationStorageHelper.clear()
        }
    }

    private val _pathFlow = MutableStateFlow<List<Path>?>(null)
    override val pathFlow get() = _pathFlow.asStateFlow()
    override fun setPath(data: List<Path>?) {
        _pathFlow.value = data
    }

    private val _trafficFlow = MutableStateFlow<List<TrafficBean>?>(null)
    override val trafficFlow get() = _trafficFlow.asStateFlow()

    override fun setTraffic(data: List<TrafficBean>?) {
        _trafficFlow.value = data
    }

    /**
     * Not persisted: recording starts disabled for every new instance.
     */
    private val _enableLocationRecord = MutableStateFlow(false)
    override val enableLocationRecord get() = _enableLocationRecord.asStateFlow()
    override fun setEnableLocationRecord(enable: Boolean) {
        _enableLocationRecord.value = enable
    }

    private val _mockLocationStateFlow = MutableStateFlow(false)
    override val mockLocationStateFlow: StateFlow<Boolean> get() = _mockLocationStateFlow.asStateFlow()
    override fun setMockLocationState(enable: Boolean) {
        _mockLocationStateFlow.value = enable
    }
    /**
     * Used by the FeatureSwitchUtils calls; the lazy flows below first read it when they are first
     * accessed.
     */
    private val app: BasicApplication by AppContextDelegate()

    private val _enableTrafficLightCountDownsStateFlow by lazy {
        // Defaults to true when the switch has never been stored.
        MutableStateFlow(FeatureSwitchUtils.getBoolean2(app, "key_traffic_light_countdowns", true))
    }
    override val enableTrafficLightCountDownsStateFlow get() = _enableTrafficLightCountDownsStateFlow.asStateFlow()
    override fun enableCountDowns(isEnable: Boolean) {
        // Writes storage before updating the flow, unlike most setters below, which update the
        // flow first.
        FeatureSwitchUtils.putBoolean(app, "key_traffic_light_countdowns", isEnable)
        _enableTrafficLightCountDownsStateFlow.value = isEnable
    }

    private val _enableRealtimeRoadStateFlow by lazy {
        // Read from SP with a default of true on first access.
        MutableStateFlow(SP.get("key_realtime_road", true))
    }
    override val enableRealtimeRoadStateFlow: StateFlow<Boolean> get() = _enableRealtimeRoadStateFlow
    override fun enableRealtimeRoad(isEnable: Boolean) {
        SP.apply("key_realtime_road",isEnable)
        _enableRealtimeRoadStateFlow.value = isEnable
    }

    private val _tlWindowPositionStateFlow by lazy {
        // The position is stored as x and y joined by an underscore. For example, "120_340" splits
        // into Point(120, 340). A missing string yields a null Point. Any stored value must hold
        // two integers separated by an underscore for the indexing to succeed.
        val position = SP.getString("key_floating_window_position")?.split("_")
        MutableStateFlow(position?.let { Point(it[0].toInt(), it[1].toInt()) })
    }
    override val tlWindowPositionStateFlow: StateFlow<Point?> get() = _tlWindowPositionStateFlow

    override fun setFloatingWindowPosition(position: Point?) {
        // A null position stores a null string, which the loader above turns back into a null
        // Point.
        val string = position?.let { p: Point -> (p.x.toString() + "_" + p.y) }
        SP.commit("key_floating_window_position", string)
        _tlWindowPositionStateFlow.value = position
    }

    //显示限制显示多少距离内的交通灯
    private val _trafficLightsShowDistanceFlow by lazy {
        MutableStateFlow(
            Distance.valueOf(
                FeatureSwitchUtils.getInt2(app, "key_traffic_lights_show_distance", Distance.SIX_HUNDRED_METERS.value)
            )
        )
    }
    override val trafficLightsShowDistanceFlow get() = _trafficLightsShowDistanceFlow.asStateFlow()
    override fun setTrafficLightsShowDistance(distance: Distance) {
        _trafficLightsShowDistanceFlow.value = distance
        // Persists distance.value, the same int the loader passes to Distance.valueOf.
        FeatureSwitchUtils.putInt(app, "key_traffic_lights_show_distance", distance.value)
    }

    //开始交通灯距离变色提醒
    private val _distanceTintStateFlow by lazy {
        // Defaults to true, so the distance tint is on until turned off.
        MutableStateFlow(FeatureSwitchUtils.getBoolean2(app, "key_distance_tint", true))
    }

    override val distanceTintStateFlow get() = _distanceTintStateFlow.asStateFlow()
    override fun enableDistanceTint(isEnable: Boolean){
        _distanceTintStateFlow.value = isEnable
        FeatureSwitchUtils.putBoolean(
            app, "key_distance_tint", isEnable
        )
    }

    private val _countdownSoundEffectsFlow by lazy {
        MutableStateFlow(
            CountdownSoundEffects.valueOf(
                FeatureSwitchUtils.getInt2(
                    app,
                    "key_countdown_sound_effects",
                    CountdownSoundEffects.StartTips.value
                )
            )
        )
    }
    override val countdownSoundEffectsFlow
        get() = _countdownSoundEffectsFlow.asStateFlow()

    override fun setCountdownSoundEffects(countdownSoundEffects: CountdownSoundEffects) {
        _countdownSoundEffectsFlow.value = countdownSoundEffects
        FeatureSwitchUtils.putInt(app, "key_countdown_sound_effects", countdownSoundEffects.value)

    }

    private val _volumeLevelFlow by lazy {
        // Defaults to 5; setVolumeLevel stores any Int as given, with no range check here.
        MutableStateFlow(FeatureSwitchUtils.getInt2(app, "key_volume_level", 5))
    }
    override val volumeLevelFlow get() = _volumeLevelFlow.asStateFlow()

    override fun setVolumeLevel(volumeLevel: Int) {
        _volumeLevelFlow.value = volumeLevel
        FeatureSwitchUtils.putInt(app, "key_volume_level", volumeLevel)
    }

    private val _windowTransparencyColorFlow by lazy {
        MutableStateFlow(
            FeatureSwitchUtils.getInt2(
                app,
                "key_window_transparency_color",
                Color.parseColor("#ff27313f")
            )
        )
    }
    override val windowTransparencyColorFlow
        get() = _windowTransparencyColorFlow.asStateFlow()

    override fun setWindowTransparencyColor(color: Int) {
        _windowTransparencyColorFlow.value = color
        FeatureSwitchUtils.putInt(app, "key_window_transparency_color", color)

    }

    /**
     * Not persisted: the limit flag resets to false for each new instance.
     */
    private val _floatingWindowShowLimit = MutableStateFlow(false)
    override val floatingWindowShowLimit: StateFlow<Boolean> get() = _floatingWindowShowLimit.asStateFlow()
    override fun setShowLimit(isLimit: Boolean) {
        _floatingWindowShowLimit.value = isLimit
    }

    private val _floatwindowSizeFlow by lazy {
        // Defaults to 50 when no size has been stored.
        MutableStateFlow(FeatureSwitchUtils.getInt2(app, "key_floating_window_size", 50))
    }

    override val floatwindowSizeFlow get() = _floatwindowSizeFlow.asStateFlow()
    override fun setFloatWindowSize(size: Int) {
        _floatwindowSizeFlow.value = size
        FeatureSwitchUtils.putInt(app, "key_floating_window_size", size)
    }

}
