/*
 * Null-tolerant string helpers that treat the literal "null" as empty, parse JSON and floats
 * without throwing, capitalize the first character, read asset files as text and close streams
 * quietly. Failures are logged or printed and turned into null, 0.0f or false, so callers never
 * see an exception from these paths.
 */
@file:JvmName("StringUtil")

package com.quamedex.api.basic.extension

import android.content.Context
import android.text.TextUtils

import com.quamedex.bases.utils.LogUtils

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

import org.json.JSONObject

fun String?.getNotNullSting(default: String = ""): String {
    return this ?: default
}

fun String?.strIsEmptyOrNull(): Boolean {
    // "null" in any letter case counts as empty; isSafely below is the exact negation.
    return this.isNullOrEmpty() || this.equals("null", ignoreCase = true)
}

fun String?.isSafely(): Boolean {
    return !isNullOrEmpty() && !equals("null", ignoreCase = true)
}

fun String?.createJsonObj(tag: String = "createJsonObj"): JSONObject? {
    if (isNullOrEmpty()) {
        return null
    }
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        LogUtils.e(tag, e, "createJsonObj error $this")
        null
    }
}

/**
 * Unparseable input such as "abc" gives 0.0f, the same as empty input, so 0.0f does not tell the
 * two apart.
 */
fun String?.safeToFloat(): Float {
    if (TextUtils.isEmpty(this)) {
        return 0.0f
    }
    return try {
        this!!.toFloat()
    } catch (e: Exception) {
        0.0f
    }
}

fun String.capitalizeFirstChar(): String {
    if (isNotEmpty()) {
        return StringBuilder().apply {
            val first = this@capitalizeFirstChar[0]
            // Titlecase can produce more than one character; for example 'ß' becomes "Ss".
            val firstTitleCase = if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first.toString()
            append(firstTitleCase)
            val rest = this@capitalizeFirstChar.substring(1)
            append(rest)
        }.toString()
    }
    return this
}

fun String?.getFromAssets(context: Context, tag: String = "getFromAssets"): String? {
    if (isNullOrEmpty()) {
        return null
    }
    var ips: InputStream? = null
    var br: BufferedReader? = null
    var line: String?
    return try {
        ips = context.assets.open(this)
        br = BufferedReader(InputStreamReader(ips, "utf-8"))
        val sb = StringBuilder()
        // readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes
        // "ab".
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
        }
        sb.toString()
    } catch (e: Exception) {
        LogUtils.e(tag, e, "getFromAssets: $this ")
        null
    } finally {
        // Both calls run in finally and tolerate null, which covers a failed open.
        ips.safeClose()
        br.safeClose()
    }
}

/**
 * Returns true only when a non-null Closeable closes without IOException. Other exception types
 * are not caught.
 */
fun Closeable?.safeClose(): Boolean {
    if (this != null) {
        return try {
            this.close()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
    return false
}
