package com.quamedex.api.common.bean

import java.io.Serializable

/**
 * @param code "CD001009"为空，"CD000001"为成功，"CD004028"为过期
 * @param success 状态
 * @param data 数据实体
 */
data class TopicReposeBean<T>(
    val code: String = "",
    val message: String = "",
    val success: Boolean = false,
    val data: T
) : Serializable
