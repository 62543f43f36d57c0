/*
 * Classifies a response code string by exact, case-sensitive matches against fixed codes.
 */
package com.quamedex.api.common.bean

import kotlin.jvm.JvmInline

@JvmInline
value class ResponseCode(private val responseCode: String) {
    /**
     * 是否成功
     */
    fun isSuccess(): Boolean {
        // Either of two codes counts, so "0" also counts as success.
        return responseCode == "CD000001" || responseCode == "0"
    }

    /**
     * 是否过期
     */
    fun isTokenError(): Boolean {
        return responseCode == "CD001006" || responseCode == "CD004028"
    }

    /**
     * 空数据
     */
    fun isEmptyData(): Boolean {
        return responseCode == "CD001009"
    }
}
