package com.quamedex.api.common.service.user

/**
 * 用户信息
 */
data class User(
    val name: String?,
    val avatarUrl: String?,
    /** 车牌号 */
    val carNum: String? = null,
    val area: String? = null
)
