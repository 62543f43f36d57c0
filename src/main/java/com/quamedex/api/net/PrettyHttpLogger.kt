package com.quamedex.api.net

import com.quamedex.api.basic.util.log.LogHelper
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject

/**
 * The HTTP log of OkHttpCreator's clients: JSON bodies are indented, every other line is logged
 * as it comes.
 */
object PrettyHttpLogger : HttpLoggingInterceptor.Logger {

    private const val TAG = "OkHttp"

    override fun log(message: String) {
        // Trimmed only to test and parse; plain lines are logged with their whitespace.
        val text = message.trim()
        val pretty = try {
            when {
                text.startsWith("{") && text.endsWith("}") -> JSONObject(text).toString(2)
                text.startsWith("[") && text.endsWith("]") -> JSONArray(text).toString(2)
                else -> message
            }
        } catch (e: Exception) {
            // Any parse failure logs the original, untrimmed line.
            message
        }
        LogHelper.logLongMessage(TAG, pretty)
    }
}
