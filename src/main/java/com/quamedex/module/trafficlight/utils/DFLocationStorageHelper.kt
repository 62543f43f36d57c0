/*
 * Keeps DFLocation fixes in a text file in the app's files directory, one JSON object per line,
 * and reads them back as a list. Saving and clearing are launched on ApplicationScope without
 * waiting, so a read started right after either call may not see the change yet.
 */
package com.quamedex.module.trafficlight.utils

import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.BasicApplication
import com.quamedex.module.trafficlight.baidu.DFLocation
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object DFLocationStorageHelper {
    private const val FILE_NAME = "DFLocations.txt"

    /**
     * Resolved on first use, so appContext must already be set when any method first runs.
     */
    private val filesDir by lazy {
        BasicApplication.appContext.filesDir
    }

    fun clear() {
        ApplicationScope.launch {
            File(filesDir, FILE_NAME).apply {
                // Empties the file rather than deleting it. A missing file stays missing.
                if (exists()) this.writeText("")
            }
        }
    }

    suspend fun readAllLocations(): List<DFLocation> {
        return withContext(Dispatchers.IO) {
            File(filesDir, FILE_NAME).apply {
                if (!exists()) {
                    return@withContext listOf()
                }
            }
            val results = mutableListOf<DFLocation>()
            File(filesDir, FILE_NAME).readLines().forEach {
                // Lines that are not valid JSON, such as blank lines, are skipped.
                val jsonObject = try { JSONObject(it) } catch (e: Exception) { return@forEach }
                jsonObject.run {
                    // A missing or non-numeric key drops only that record, not the whole read.
                    // Every record is rebuilt with "mock" as its first argument.
                    val location = try {
                        DFLocation(
                            "mock",
                            getDouble("latitude"),
                            getDouble("longitude"),
                        ).also {
                            it.speed = getDouble("speed").toFloat()
                            it.azimuth = getDouble("direction").toFloat()
                            it.precision = getDouble("precision").toFloat()
                            it.altitude = getDouble("altitude")
                        }
                    } catch (e: Exception) {
                        null
                    }
                    location?.let {
                        results.add(it)
                    }
                }
            }
            results
        }
    }

    fun saveLocation(d: DFLocation) {
        ApplicationScope.launch {
            // Append mode adds to the file and creates it if it is absent. The keys must match
            // those read back, with azimuth stored as "direction".
            FileWriter(File(filesDir, FILE_NAME), true).use {
                val jsonObject = JSONObject()
                jsonObject.put("latitude", d.latitude)
                jsonObject.put("longitude", d.longitude)
                jsonObject.put("altitude", d.altitude)
                jsonObject.put("precision", d.precision)
                jsonObject.put("speed", d.speed)
                jsonObject.put("direction", d.azimuth)
                it.append(jsonObject.toString())
                it.append('\n')
            }
        }
    }
}
