/*
 * Wraps a server response code string and sorts it into success, token error or empty data by
 * exact match.
 */
package com.quamedex.api.net

@JvmInline
value class ResponseCode(private val responseCode: String) {

    fun isSuccess(): Boolean {
        return responseCode == "CD000001" || responseCode == "0"
    }

    fun isTokenError():Boolean{
        return responseCode == "CD001006" || responseCode == "CD004028"
    }

    fun isEmptyData():Boolean{
        return responseCode == "CD001009"
    }
}
