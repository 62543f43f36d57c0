package com.quamedex.api.common.service.user

import com.quamedex.api.basic.ability.RequestResult

/**
 * 提供token的接口
 */
interface UserTokenProvider {

    /**
     * 获取模块使用的key
     */
    val tokenKey: String

    /**
     * 获取用户Token
     */
    val token: UserToken?

    /**
     * 判断是否初始化完成
     */
    fun isInitialized(): Boolean

    /**
     * 等待模块初始化完成
     */
    suspend fun awaitInitFinish()

    /**
     * 内部刷新token
     */
    fun refresh(cb: ((RequestResult<UserToken>) -> Unit))
}
