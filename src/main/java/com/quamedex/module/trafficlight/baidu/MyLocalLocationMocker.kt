/*
 * Serves a mock location read from loc.properties while the "mock_loc" feature switch is on. The
 * parsed location is cached and reread only after 20 seconds of elapsed realtime. When the switch
 * is off, the cache is cleared and null is returned. The companion supplies fixed sample fixes and
 * traffic light records, and hands the traffic light samples to a callback once per process.
 */
package com.quamedex.module.trafficlight.baidu

import android.content.Context
import android.os.Environment
import android.os.SystemClock
import com.quamedex.api.common.BasicApplication
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.module.trafficlight.data.TrafficLightBean
import java.io.File
import java.util.Properties

private const val TAG = "LocalLocationMocker"

class MyLocalLocationMocker : LocalLocationMocker {
    private val app by lazy { BasicApplication.appContext }

    override fun getMockLocation(): DFLocation? {
        if (FeatureSwitchUtils.getBoolean2(app, "mock_loc", false)) {
            // The mock's time holds elapsedRealtime from when it was built. Built at 100000 ms, a
            // call at 115000 returns the cache, while one at 121000 rereads the file. With no
            // cache, 0 is used.
            if (SystemClock.elapsedRealtime() - (mMockLocation?.time ?: 0L) > 20_000) {
                // If mockExternalPath returns null, the File constructor treats "loc.properties"
                // as a path with no parent.
                val mockFile = File(mockExternalPath(app), "loc.properties")
                LogUtils.d(TAG, "mock loc path:" + mockFile.absolutePath)
                // A missing or unreadable file leaves any earlier mock in place, and it is
                // returned unchanged.
                if (mockFile.exists() && mockFile.canRead()) {
                    try {
                        val properties = Properties()
                        properties.load(mockFile.bufferedReader())
                        var tLatitude: Double? = null
                        var tLongitude: Double? = null
                        // Expects "lat,lng". Fewer than two parts or a non-numeric value throws
                        // into the catch, and the earlier mock is kept.
                        properties.getProperty("coordinate")?.split(",")?.let {
                            tLatitude = it[0].toDouble()
                            tLongitude = it[1].toDouble()
                        }
                        // A missing coordinate key gives 1.0 for both values. The time is
                        // elapsedRealtime, which drives the 20-second check.
                        mMockLocation = DFLocation("mock", tLatitude ?: 1.0, tLongitude ?: 1.0,
                            SystemClock.elapsedRealtime()
                        ).apply {
                            // Missing keys get the -1 no-mock values. A bad number throws before
                            // mMockLocation is assigned.
                            speed = properties.getProperty("speed")?.toFloat() ?: NO_MOCK_FLOAT_VALUE
                            altitude = properties.getProperty("altitude")?.toDouble() ?: NO_MOCK_DOUBLE_VALUE
                            azimuth = properties.getProperty("azimuth")?.toFloat() ?: NO_MOCK_FLOAT_VALUE
                        }
                    } catch (e: Exception) {
                        // The log includes the whole file text to show what failed to parse.
                        LogUtils.e(TAG, e, "获取模拟位置异常:\n" + mockFile.readText())
                    }
                }
            }
        } else if (mMockLocation != null) {
            // Clearing the cache makes re-enabling the switch force a fresh read.
            mMockLocation = null
        }
        return mMockLocation
    }

    private var mMockLocation: DFLocation? = null

    fun mockExternalPath(context: Context): File? {
        // Prefers the public Downloads directory and falls back to the app's "/mock/" external
        // files directory when that is null.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            ?: context.getExternalFilesDir("/mock/")
    }


    companion object {
        private var first = false
        /**
         * Returns three fixed sample fixes, each with its own time, speed, azimuth and accuracy.
         */
        fun getMockLocation(): List<DFLocation> {
            return arrayListOf(
                DFLocation("mock1", 22.624507, 113.864154 ,1747289855000, false).apply {
                    speed = 8.625715F
                    azimuth = 86.496F
                    precision = 40F
                    altitude = 2.0
                },

                DFLocation("mock2", 22.618234, 113.860129, 1747290020000, false).apply {
                    speed = 8.625715F
                    azimuth = 223.515F
                    precision = 75F
                    altitude = 2.0
                },

                DFLocation("mock3", 22.61436, 113.861078, 1747290185000, false).apply {
                    speed = 2.539588F
                    azimuth = 150.493F
                    precision = 40F
                    altitude = 2.0
                },
            )
        }

        /**
         * Returns four records that differ in their string field and Week lists. Each is stamped
         * two seconds before the current time in seconds.
         */
        fun getTrafficLightData(): List<TrafficLightBean> {
            return arrayListOf(
                TrafficLightBean(
                    0, 358.123, 20.0,
                    8, 1,
                    "24",
                    listOf(
                        TrafficLightBean.Week(16, 23, 5),
                        TrafficLightBean.Week(30, 21, 5)
                    ),
                    System.currentTimeMillis() / 1000 - 2
                ),
                TrafficLightBean(
                    0, 358.123, 20.0,
                    8, 1,
                    "13",
                    listOf(
                        TrafficLightBean.Week(16, 23, 5),
                        TrafficLightBean.Week(30, 21, 5)
                    ),
                    System.currentTimeMillis() / 1000 - 2
                ),
                TrafficLightBean(
                    0, 358.123, 20.0,
                    8, 1,
                    "11",
                    listOf(
                        TrafficLightBean.Week(8, 21, 5),
                        TrafficLightBean.Week(15, 23, 5)
                    ),
                    System.currentTimeMillis() / 1000 - 2
                ),
                TrafficLightBean(
                    0, 358.123, 20.0,
                    8, 1,
                    "31",
                    listOf(
                        TrafficLightBean.Week(18, 21, 5),
                        TrafficLightBean.Week(15, 23, 5)
                    ),
                    System.currentTimeMillis() / 1000 - 2
                ),
            )
        }

        /**
         * The callback runs only on the first call. The flag is set after invoke, so if b throws,
         * the next call tries again.
         */
        fun mockOneTrafficLightData(b: (List<TrafficLightBean>) -> Unit) {
            if (!first) {
                b.invoke(getTrafficLightData())
                first = true
            }
        }

    }

}
