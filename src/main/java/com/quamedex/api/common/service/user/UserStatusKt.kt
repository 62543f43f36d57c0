@file:JvmName("UserStatusKt")

package com.quamedex.api.common.service.user

/**
 * 是否已经登录
 */
fun UserStatus.isLogin() = this is UserStatus.Login

/**
 * 是否已经登出
 */
fun UserStatus.isLogout() = this is UserStatus.Logout
