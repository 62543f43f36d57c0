package cn.mellator.integral.manager.user

import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean

/**
 * Callbacks that UserManager fans out to every listener, always on the main thread.
 */
interface IUserListener {

    /**
     * 初始化成功以后调用
     */
    fun initSuccess()
    /**
     * 登录回调
     *
     * @param token 登录信息
     */
    fun onLogin(token: Token)

    /**
     * 登出回调
     */
    fun onLoginOut()

    /**
     * Token刷新回调
     *
     * @param token 新的token
     */
    fun onTokenRefresh(token: Token)

    /**
     * 获取用户信息
     */
    fun onGetUser(user: UserBean)

    /**
     * 获取uid
     */
    fun onGetUid(uid: String)
}
