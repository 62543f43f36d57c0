package com.quamedex.api.common.service.user

import com.quamedex.api.basic.ability.RequestResult
import kotlinx.coroutines.flow.Flow
import usermodule.UserModuleLoadBehavior

/**
 * 用户接口
 */
interface UserService {

    /**
     * 获取Token
     */
    val token: UserToken?

    /**
     * 是否已经登录
     */
    fun isLogin(): Boolean

    /**
     * 跳转到登录页面
     */
    fun goToLogin()

    /**
     * 跳转到退出登录页面
     */
    fun goToLogout()

    /**
     * 用户状态
     */
    fun userStatusFlow(): Flow<UserStatus>

    /**
     * 展示用户信息
     */
    fun userInfoFlow(): Flow<User?>

    /**
     * 拿取缓存的用户信息
     */
    suspend fun getCacheUserInfo(): User?

    /**
     * 从服务拉取用户信息
     */
    suspend fun getUserInfoFromServer(): User?

    /**
     * 刷新token
     */
    suspend fun refreshToken(): RequestResult<UserToken>?

    /**
     * 跳转到个人中心
     */
    fun goPersonalCenter(): Boolean

    /**
     * 通知环境变化
     */
    fun notifyEnvChanged()

    /**
     * 上报token请求异常
     */
    fun reportTokenRequestOccurException(errorResponseCode: String, msg: String?)

    /**
     * 判断是否初始化完成
     */
    fun isInitialized(): Boolean

    /**
     * 等待初始化完成
     */
    suspend fun awaitInitFinish()

    /**
     * 刷新Token
     */
    fun refreshToken(cb: ((RequestResult<UserToken>) -> Unit))

    /**
     * token的刷新结果监听
     */
    fun tokenRefreshStatusFlow(): Flow<RequestResult<UserToken>?>

    /**
     * 用户模块加载行为
     */
    fun setUserModuleLoadBehavior(behavior: UserModuleLoadBehavior)

    /**
     * token拉取能力
     */
    val userTokenProvider: UserTokenProvider
}
