package com.quamedex.module.trafficlight.baidu

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.module.trafficlight.core.bdTrafficLightService
import com.quamedex.module.trafficlight.utils.DFLocationStorageHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

private const val TAG = "BaiDuMapLocationProvider"

/**
 * The last thing the location providers did, for the demo screen: the latest fix or failure.
 */
@Volatile
var locationLog: String = "no location yet"

/**
 * Location fixes from the platform's LocationManager (GPS and network providers), handed to the
 * observers on the main thread. A [locationMocker] that has a mock location replaces the fix's
 * coordinates (and the speed, altitude and azimuth it sets). While location recording is on, each
 * fix is saved; while mock location is on, the recorded fixes are replayed in turn instead.
 */
class BaiDuMapLocationProvider(
    context: Context,
    private val locationMocker: LocalLocationMocker? = null,
) : LocationProvider, LocationListener {
    private val app = context.applicationContext
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val observers = CopyOnWriteArrayList<DataObserver<DFLocation>>()
    private var lastLocation: DFLocation? = null
    @Volatile
    private var recorded: List<DFLocation>? = null
    private var replayIndex = 0

    override fun getProviderName(): String = "BaiDuMap"

    override fun hasLocationObservers(): Boolean = observers.isNotEmpty()

    override fun observeLocation(l: DataObserver<DFLocation>, option: LocationOption?) {
        // Updates start only for the first observer. A later observer's option is ignored while
        // they run.
        if (observers.addIfAbsent(l) && observers.size == 1) {
            start(option ?: LocationOption())
        }
    }

    override fun removeLocationObserver(l: DataObserver<DFLocation>) {
        // Updates stop once the last observer leaves; the next observer starts them again.
        if (observers.remove(l) && observers.isEmpty()) {
            locationManager.removeUpdates(this)
        }
    }

    override fun getLocation(): DFLocation? = lastLocation

    @SuppressLint("MissingPermission")
    private fun start(option: LocationOption) {
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (!locationManager.allProviders.contains(provider)) continue
            try {
                // Callbacks come on the main looper, so observers are told on the main thread. A
                // minimum distance of 0 reports every move.
                locationManager.requestLocationUpdates(provider, option.interval, 0f, this, Looper.getMainLooper())
            } catch (e: SecurityException) {
                locationLog = "$provider: no location permission"
                LogHelper.e(TAG, locationLog)
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // The provider name falls back to this provider's own when the fix has none.
        val fix = DFLocation(location.provider ?: getProviderName(), location.latitude, location.longitude, location.time).apply {
            speed = location.speed * 3.6f // km/h, as Baidu's fixes and their reader have it
            altitude = location.altitude
            azimuth = location.bearing
            precision = location.accuracy
            timestamp = location.time
        }
        val service = bdTrafficLightService
        // The real fix is recorded even while replay or a mock replaces what observers get.
        if (service.enableLocationRecord.value) {
            DFLocationStorageHelper.saveLocation(fix)
        }
        val d = if (service.mockLocationStateFlow.value) {
            replayed(fix)
        } else {
            // Leaving mock mode drops the records, so the next replay reads them afresh.
            recorded = null
            mocked(fix)
        }
        lastLocation = d
        locationLog = "${d.info}, observers=${observers.size}"
        for (observer in observers) {
            observer.onDataChanged(d)
        }
    }

    /**
     * The next recorded fix, in a loop; the real fix while the records are read or there are none.
     */
    private fun replayed(fix: DFLocation): DFLocation {
        val list = recorded
        if (list == null) {
            // The empty list marks the read as running, so only one read is launched. Real fixes
            // pass through until it ends.
            recorded = emptyList()
            ApplicationScope.launch {
                val all = DFLocationStorageHelper.readAllLocations()
                // The index is reset before the list is published, so replay starts at the first
                // record.
                replayIndex = 0
                recorded = all
            }
            return fix
        }
        if (list.isEmpty()) return fix
        // The modulo loops back to the first record after the last. The stored record itself gets
        // the mock flag.
        return list[replayIndex++ % list.size].apply { isLocMock = true }
    }

    private fun mocked(fix: DFLocation): DFLocation {
        val mock = locationMocker?.getMockLocation() ?: return fix
        return DFLocation("mock", mock.latitude, mock.longitude, fix.time).apply {
            // A sentinel value means the mocker leaves that field to the real fix.
            speed = if (mock.speed == NO_MOCK_FLOAT_VALUE) fix.speed else mock.speed
            altitude = if (mock.altitude == NO_MOCK_DOUBLE_VALUE) fix.altitude else mock.altitude
            azimuth = if (mock.azimuth == NO_MOCK_FLOAT_VALUE) fix.azimuth else mock.azimuth
            precision = fix.precision
            timestamp = fix.timestamp
            isLocMock = true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
        locationLog = "$provider disabled"
    }
}
