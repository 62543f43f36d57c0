package com.quamedex.module.trafficlight.demo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.widget.TextView
import com.quamedex.module.trafficlight.baidu.locationLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The demo screen's notebook: a text file in the app's files folder that collects the screen's
 * content on each save, can be read back, exported to the Downloads folder and cleared.
 */
class FileLogger private constructor(context: Context) {
    private val app = context.applicationContext
    private val file = File(app.filesDir, FILE_NAME)

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe and exportLog is not
     * synchronized.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    @Synchronized
    fun appendTextViewContent(textView: TextView) {
        file.appendText("----- ${now()} -----\n${textView.text}\n")
    }

    @Synchronized
    fun readFileContent(): String = if (file.exists()) file.readText() else ""

    @Synchronized
    fun clearFileContent() {
        file.writeText("")
    }

    /**
     * Copies the notebook to the Downloads folder; returns the copy.
     */
    @Synchronized
    fun exportFile(): File = File(exportDir(), FILE_NAME).also { file.copyTo(it, overwrite = true) }

    /**
     * Writes the location providers' latest state to the Downloads folder; returns that file.
     */
    fun exportLog(): File = File(exportDir(), LOG_NAME).also { it.writeText("${now()} $locationLog\n") }

    /**
     * Falls back to the internal files folder when external storage is unavailable.
     */
    private fun exportDir(): File =
        (app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: app.filesDir).also { it.mkdirs() }

    companion object {
        private const val FILE_NAME = "traffic_light_demo.txt"
        private const val LOG_NAME = "traffic_light_location.log"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: FileLogger? = null

        /**
         * Double-checked: once the instance is set, the volatile read skips the lock. Only the
         * first caller's context is used, and only through its application context.
         */
        fun getInstance(context: Context): FileLogger =
            instance ?: synchronized(this) { instance ?: FileLogger(context).also { instance = it } }
    }
}
