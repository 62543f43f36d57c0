/*
 * Wraps an API message with optional custom data, and its mode decides whether it is read as a
 * plain or custom message.
 */
package com.quamedex.api.common.bean

// api返回的数据封装类 message
data class BaseMessageBean<T>(
    val message: String,
    // 存储 自定义消息
    val data: T? = null,
    // 模式
    val mode: Int = MODE_ONE
) {
    /**
     * MODE_ONE_ERROR makes both this flag and isCustomMsg false.
     */
    val isUsuallyMsg: Boolean
        get() = mode == MODE_ONE

    val isCustomMsg: Boolean
        get() = mode == MODE_TWO

    companion object {
        // 一般消息
        const val MODE_ONE = 1

        // 错误消息
        const val MODE_ONE_ERROR = 2

        // 自定义消息，也就是 data字段
        const val MODE_TWO = 3
    }
}
