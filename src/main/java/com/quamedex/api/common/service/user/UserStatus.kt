package com.quamedex.api.common.service.user

/**
 * 用户状态
 */
sealed class UserStatus(val desc: String) {

    /**
     * 初始化中
     */
    data object Init : UserStatus("Init")

    /**
     * 已经登录
     *
     * @param token 已登录用户token
     */
    data class Login(val token: String?) : UserStatus("Login")

    /**
     * 已经登出
     */
    data object Logout : UserStatus("Logout")
}
