package com.quamedex.api.common.bean

import java.io.Serializable

/**
 * @param code 状态码，如果为 "CD000001" 则是成功
 * @param success 状态
 * @param data 数据实体
 */
data class BaseReposeBean<T>(
    val code: String = "",
    val msg: String = "",
    val success: Boolean = false,
    val data: T
) : Serializable
