@file:JvmName("JSONObjectUtil")

package com.quamedex.api.basic.extension

import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps every JSONObject of the array under [key] with [mapBlock], skipping null results.
 * Returns an empty list when the receiver or the array is null.
 */
inline fun <T> JSONObject?.getAndMapJsonArrayForEachJsonObjectToList(
    key: String,
    isUseOpt: Boolean = false,
    mapBlock: JSONObject?.() -> T?
): List<T> {
    if (this == null) return emptyList()

    // With isUseOpt false a missing or non-array key throws JSONException instead of returning an
    // empty list.
    val jsonArray = if (isUseOpt) this.optJSONArray(key) else this.getJSONArray(key)
    if (jsonArray == null) return emptyList()

    return jsonArray.run {

        val returnList: MutableList<T> = arrayListOf()
        repeat(length()) {
            // optJSONObject yields null for a non-object element, so mapBlock must accept a null
            // receiver; null results from mapBlock are dropped rather than added.
            optJSONObject(it).mapBlock()?.let { listItem -> returnList.add(listItem) }
        }
        returnList
    }
}

inline fun jsonObjectBuilder(
    json: String? = null,
    builder: JSONObject.() -> Unit
): JSONObject {
    // A null or empty string starts an empty object; any other string must be valid JSON or the
    // constructor throws.
    val jsonObject = if (json.isNullOrEmpty()) {
        JSONObject()
    } else {
        JSONObject(json)
    }
    jsonObject.apply {
        builder()
    }
    return jsonObject
}

/**
 * Returns the string under [key], throwing an exception with [errorMsg] if it is missing or empty.
 */
fun JSONObject.getNotEmptyStringOrThrow(key: String, errorMsg: String): String {
    try {
        return this.getString(key).also {
            if (it.isNullOrEmpty()) {
                throw Exception(errorMsg)
            }
        }
    } catch (e: Exception) {
        // Every failure, including the empty-value exception above, is rethrown as a new Exception
        // carrying errorMsg, so callers see one message type.
        throw Exception(errorMsg, e)
    }
}

/**
 * Gets the JSONArray under [key] and calls [block] for each of its JSONObjects.
 */
fun JSONObject.getJSONArrayAndForEachJSONObject(
    key: String,
    block: (loopObject: JSONObject) -> Unit
) {
    this.getJSONArray(key).let {
        (0 until it.length()).forEach { loopIndex ->
            block(it.getJSONObject(loopIndex))
        }
    }
}

/**
 * Gets the JSONArray under [key] and converts it to a list of strings.
 */
infix fun JSONObject.getStringArray(key: String): MutableList<String> {
    val tempArray = getJSONArray(key)
    val array = mutableListOf<String>()
    for (i in 0 until tempArray.length()) {
        array.add(tempArray.getString(i))
    }
    return array
}

infix fun JSONArray.forEachJSONObject(block: JSONObject.() -> Unit) {
    repeat(length()) {
        getJSONObject(it).block()
    }
}

infix fun JSONArray.forEachJSONObjectWithIndex(block: (Int, JSONObject) -> Unit) {
    repeat(length()) {
        block(it, getJSONObject(it))
    }
}

/**
 * Iterates the strings of the array; stops as soon as [block] returns false.
 */
infix fun JSONArray.forEachStringArray(block: (String) -> Boolean) {
    // The return exits the whole function from inside the inline repeat, so later elements are
    // never visited.
    repeat(length()) {
        if (!block(getString(it))) {
            return
        }
    }
}

infix fun JSONArray.forEachStringArrayWithIndex(block: (Int,String) -> Boolean) {
    repeat(length()) {
        if (!block(it,getString(it))) {
            return
        }
    }
}

fun JSONObject.optJSONArrayAndForEachJSONObject(
    key: String,
    block: (loopObject: JSONObject) -> Unit
) {
    // A missing key is a no-op, but an element that is not an object still throws from
    // getJSONObject.
    this.optJSONArray(key)?.let {
        (0 until it.length()).forEach { loopIndex ->
            block(it.getJSONObject(loopIndex))
        }
    }
}

fun JSONObject.optJSONArrayAndForEachJSONObjectWithIndex(
    key: String,
    block: (currentIndex: Int, loopObject: JSONObject) -> Unit
) {
    this.optJSONArray(key)?.let {
        (0 until it.length()).forEach { loopIndex ->
            block(loopIndex, it.getJSONObject(loopIndex))
        }
    }
}

infix fun JSONObject.optStringArray(key: String): List<String>? {
    val tempArray = optJSONArray(key)
    return tempArray?.toStringArray()
}

fun JSONArray.toStringArray(): MutableList<String> {
    val array = mutableListOf<String>()
    for (i in 0 until length()) {
        // getString throws for JSON null elements rather than adding them.
        array.add(getString(i))
    }
    return array
}

/**
 * Unlike optString, returns [fallback] when the key is missing or holds JSON null.
 */
fun JSONObject.realOptString(key: String, fallback: String? = null): String? {
    // isNull is true for both a missing key and JSON null, whereas optString would return an empty
    // string or the text "null".
    return if (isNull(key)) {
        fallback
    } else {
        optString(key)
    }
}

operator fun JSONObject.set(
    key: String,
    value: Any?
) {
    put(key, value)
}
