/*
 * Wraps the account manager as a process-wide user service that publishes login status, cached
 * user info, token-refresh results and token-request errors as state flows. onCreate must run
 * first: it launches the account manager's asynchronous init, and AccountInitListener then seeds
 * the flows from the manager's cache and registers mStub for later login, logout, token and
 * user-JSON events. Calls that depend on init suspend in awaitInitFinish until that launch
 * finishes. Token refreshes go through RefreshTokenCallBack, which writes each result to the
 * refresh flow before the caller's callback. Server user lookups bridge a callback into a
 * cancellable coroutine.
 */
package com.quamedex.core.user

import account.AccountConfig
import android.app.Application
import cn.mellator.user.AccountManager
import cn.mellator.user.AccountManagerResponse
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import cn.mellator.user.response.AccountCallback
import cn.mellator.user.response.TokenRefreshResponse
import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.constant.NetConstant
import com.quamedex.api.common.service.user.User
import com.quamedex.api.common.service.user.UserStatus
import com.quamedex.api.common.service.user.UserToken
import com.quamedex.api.common.service.user.isLogin
import com.quamedex.bases.utils.LogUtils
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import usermodule.UserModuleLoadBehavior

/**
 * Being an object, every flow and field here is one shared instance for the whole process.
 */
object UserServiceImpl: UserServiceComponent {

    private const val TAG = "UserServiceImpl"

    /**
     * Stored by onCreate after the init coroutine has been launched.
     */
    private var application: Application? = null

    /**
     * Volatile because the init coroutine writes it and synchronous callers such as isInitialized
     * and token read it.
     */
    @Volatile
    private var initFinish: Boolean = false

    /**
     * Holds the Boolean the init callback resumed with; set only when init resumes.
     */
    private var initState: Boolean = false

    /**
     * Non-null only while init runs; awaitInitFinish joins it, and it is cleared once init
     * completes.
     */
    private var initJob: Job? = null
    /**
     * When set, it hears each account callback before this object updates its own flows.
     */
    private var behavior: UserModuleLoadBehavior? = null

    override fun setUserModuleLoadBehavior(behavior: UserModuleLoadBehavior) {
        this.behavior = behavior
    }

    private val accountManager: AccountManager = AccountManager.getInstance()


    /**
     * Starts at Init, so collectors can tell "not yet known" from Logout until init or mStub
     * writes a value.
     */
    private val userStatus: MutableStateFlow<UserStatus> = MutableStateFlow(UserStatus.Init)
    /**
     * 用户登录状态，最原始的更新源
     */
    override fun userStatusFlow(): Flow<UserStatus> = userStatus

    private val userInfo: MutableStateFlow<User?> = MutableStateFlow(null)

    /**
     * 微服务User的内存缓存的用户信息更新流
     */
    override fun userInfoFlow(): Flow<User?> = userInfo

    /**
     * Stays null until the first refresh callback arrives.
     */
    private val tokenRefreshStatus: MutableStateFlow<RequestResult<UserToken>?> = MutableStateFlow(null)

    /**
     * Token刷新的结果流。用户主动发起的Token刷新请求。
     */
    override fun tokenRefreshStatusFlow(): Flow<RequestResult<UserToken>?> = tokenRefreshStatus

    private val tokenRequestException: MutableStateFlow<ErrorTokenRequestInfo?> =
        MutableStateFlow(null)

    /**
     * 业务方获取Token出现Http错误错误。
     */
    override fun tokenRequestExceptionFlow(): Flow<ErrorTokenRequestInfo?> = tokenRequestException

    /**
     * Hands out the singleton object itself on each access.
     */
    override val userTokenProvider: UserTokenProviderImpl get() = UserTokenProviderImpl


    /**
     * Copies four fields; a null bean maps to a null User, which is how logout and failed parses
     * clear userInfo.
     */
    private fun asUser(userBean: UserBean?): User? = userBean?.let {
        User(name = it.userName,
            avatarUrl = it.userFacePath,
            carNum = it.carNum,
            area = it.area)
    }


    /**
     * Listener registered only after a successful init; it drives userStatus and userInfo for
     * account events.
     */
    private val mStub: AccountManagerResponse.AccountManagerResponseStub =
        object: AccountManagerResponse.AccountManagerResponseStub() {

            override fun onLogin(token: Token?) {
                behavior?.onLogin(token)
                LogUtils.info(TAG, "onLoginSuccess")
                // Login carries the token string, which is null when the manager passes no token.
                userStatus.value = UserStatus.Login(token?.token)
            }

            override fun onLoginOut() {
                behavior?.onLoginOut()
                LogUtils.info(TAG, "onLoginOut")
                userStatus.value = UserStatus.Logout
                // Clearing userInfo here keeps a cached profile from outliving the logout.
                userInfo.value = null
            }

            override fun onTokenRefresh(token: Token?) {
                behavior?.onTokenRefresh(token)
                LogUtils.info(TAG, "onTokenRefresh")
                // A refresh is published as a new Login value so collectors pick up the new token
                // string.
                userStatus.value = UserStatus.Login(token?.token)
            }

            override fun onGetUserJson(userJson: String?) {
                behavior?.onGetUserJson(userJson)

                LogUtils.debug(TAG, "onGetUserJson 3 " + userJson)
                // Gson returns null for a null JSON string, so userInfo becomes null through
                // asUser.
                val bean: UserBean? = Gson().fromJson(userJson, UserBean::class.java)
                userInfo.value = asUser(bean)
            }

            override fun onGetUser(userBean: UserBean?) {
                behavior?.onGetUser(userBean)
                LogUtils.info(TAG, "onGetUser $userBean")
            }

            override fun onError(code: String, errorMsg: String) {
                behavior?.onError(code, errorMsg)
                LogUtils.info(TAG, "onError $code $errorMsg")
            }
        }


    /**
     * Each request gets its own callback object; the result goes to tokenRefreshStatus first, then
     * to cb.
     */
    private fun refreshTokenInternal(cb: (RequestResult<UserToken>) -> Unit) {
        accountManager.submitRequest(RefreshTokenCallBack(tokenRefreshStatus, cb))
    }

    /**
     * Cancelling the caller does not withdraw the submitted request; a resume that arrives after
     * cancellation is ignored by the continuation.
     */
    private suspend fun suspendRefreshToken(): RequestResult<UserToken> = suspendCancellableCoroutine {
        refreshTokenInternal(cb = { result -> it.resume(result) })
    }

    override suspend fun refreshToken(): RequestResult<UserToken> {
        return suspendRefreshToken()
    }

    /**
     * Callback variant for non-suspending callers; shares the same path and flow updates.
     */
    override fun refreshToken(cb: (RequestResult<UserToken>) -> Unit) {
        refreshTokenInternal(cb)
    }

    private fun getRegion(): Int {
        return 0
    }

    /**
     * Suspends until the account manager calls back, resuming with true on success and false on
     * error.
     */
    private suspend fun init(application: Application): Boolean =
        suspendCancellableCoroutine {

        LogUtils.info(TAG, "account init call start.")
        val builder: AccountConfig.Builder =
            AccountConfig.Builder().setType(getRegion()).setAppId("${NetConstant.BASE_URL}/integral/api")
                .setCallback(AdManagerHolder.adConfig)
                    .setProductCode("ZHTY007")
        builder.addParam("LOG")

        // BasicApplication.enableTestMode selects which key the manager is initialised with.
        val appKey: String = if (BasicApplication.enableTestMode) "YOUR_TEST_APP_KEY" else "YOUR_APP_KEY"
        accountManager.init(application,
            appKey,
            builder.build(),
            object: AccountManager.AccountCallback {
                override fun error(code: String, msg: String) {
                    behavior?.error(code, msg)
                    // AccountInitListener runs before resume, so the flows are seeded before
                    // initFinish becomes true.
                    AccountInitListener.error(code, msg)
                    it.resume(false)
                }

                override fun success() {
                    behavior?.success()
                    AccountInitListener.success()
                    it.resume(true)
                }

            })

            LogUtils.info(TAG, "account init call end.")
    }

    override fun onCreate(application: Application) {
        // Runs on ApplicationScope, so init keeps going independently of whichever component
        // called onCreate.
        initJob = ApplicationScope.launch {
            initState = init(application)
            initFinish = true
            initJob = null
        }
        // Clears initJob if the launched coroutine already finished before this line, so a
        // finished job is not kept.
        if (initJob?.isCompleted == true) {
            initJob = null
        }
        this.application = application
    }

    override fun isInitialized(): Boolean = initFinish

    /**
     * Returns null before init finishes; after that, it is null only when the manager holds no
     * token.
     */
    override val token: UserToken? get() {
        if (initFinish) {
            val token = accountManager.token
            if (token != null) {
                return UserToken(token.token)
            }
            LogUtils.warn(TAG,
                "getToken fail!!! " + "No init finish now!!!")
        }
        return null
    }

    /**
     * Reads the current status, so it is false both while status is still Init and after Logout.
     */
    override fun isLogin(): Boolean {
        return userStatus.value is UserStatus.Login
    }

    override fun goToLogin() {
        try {

            // An IllegalArgumentException from the manager is logged and swallowed, leaving status
            // unchanged.
            accountManager.login()
        } catch (e: IllegalArgumentException) {
            LogUtils.warn(TAG, "goToLogin not support QuameDex login")
        }
    }

    /**
     * 跳转至退出登陆页面，以实现退出登录
     *
     */
    override fun goToLogout() {
        accountManager.openAccountPage()
    }

    /**
     * Used both by init and by notifyEnvChanged, so each successful (re)initialisation reseeds the
     * flows and registers mStub again.
     */
    object AccountInitListener: AccountManager.AccountCallback {

        override fun success() {
            LogUtils.info(TAG, "account init success")
            val isLogin = accountManager.isLoggedIn
            val token = accountManager.token?.token
            // Reads the manager's cached user directly rather than asking the server; the fresh
            // copy arrives later via mStub.
            userInfo.value = if (isLogin) asUser(accountManager.user) else null
            userStatus.value = if (isLogin) UserStatus.Login(token) else UserStatus.Logout
            LogUtils.info(TAG,
                ("account init success result:\n                    " + "|isLogin=$isLogin, " + "\n                    " + "|cacheUser=${userInfo.value}, " + "\n                    " + "|hasCacheToken=${token != null} ").trimMargin())

            accountManager.addListener(mStub)
            // Asks the manager for current user data, delivered to mStub.onGetUserJson, which
            // updates userInfo.
            accountManager.refreshUser(mStub)
        }

        override fun error(code: String, msg: String) {
            LogUtils.warn(TAG, "account init error %s %s", code, msg)
        }
    }

    override fun notifyEnvChanged() {
        // Reuses AccountInitListener so a successful switch republishes login state for the new
        // environment.
        accountManager.switchEnvironment("", getRegion(), AccountInitListener)
    }

    override suspend fun getCacheUserInfo(): User? {
        // Waits for init so the value reflects the seeded cache rather than the initial null.
        awaitInitFinish()
        return userInfo.value
    }

    override suspend fun getUserInfoFromServer(): User? {
        awaitInitFinish()
        if (!userStatus.value.isLogin()) return null
        val user =  getUserInfoInternal()
        // Status is checked again after the request, so a logout during the fetch yields null
        // instead of the stale user.
        return if (userStatus.value.isLogin()) user else null
    }

    override fun goPersonalCenter(): Boolean {
        return accountManager.openPersonalCenter()
    }

    /**
     * Returns at once if init already finished; if onCreate never ran, initJob is null and this
     * also returns without waiting.
     */
    override suspend fun awaitInitFinish() {
        if (initFinish) return
        initJob?.join()
    }

    override fun reportTokenRequestOccurException(errorResponseCode: String, msg: String?) {
        // Published through a StateFlow, so only the latest error is kept for collectors.
        tokenRequestException.value = ErrorTokenRequestInfo(errorResponseCode, msg)
    }

    /**
     * Bridges the manager's updateInfo callback to a suspend call that resumes with the parsed
     * user or null.
     */
    private suspend fun getUserInfoInternal(): User? = coroutineScope {
        // Holds the active listener; cleared when the request completes or is cancelled
        val lRef: AtomicReference<AccountCallback?> = AtomicReference()

        // Clearing the reference when the scope's job completes cuts the forwarding object off
        // from the continuation.
        coroutineContext[Job]?.invokeOnCompletion {
            lRef.set(null)
            LogUtils.warn(TAG, "getUserInfoInternal lRef.set(null)")
        }

        suspendCancellableCoroutine<User?> {

            val listener = object : AccountCallback.ResultCallbackStub() {
                override fun onGetUserInfo(userBean: UserBean?) {
                        LogUtils.info(TAG, "onGetUserInfo user = $userBean")
                    }

                override fun onGetUserJson(userJson: String?) {
                    LogUtils.debug(TAG, "onGetUserJson 1 $userJson")
                    if (userJson == null) {
                        it.resume(null)
                    } else {
                        // Malformed or empty JSON that Gson maps to null resumes with null instead
                        // of a User.
                        val user = Gson().fromJson(userJson, UserBean::class.java)?.let { asUser(it) }
                        it.resume(user)
                    }
                }

                override fun onLogin(token: Token?) {}

                override fun onDeviceUnBindResult(success: Boolean, errorMsg: String?) {
                    LogUtils.debug(TAG, "onDeviceUnBindResult $success")
                }

                override fun onLoginSecurityWarning(success: Boolean) {
                    LogUtils.debug(TAG, "onLoginSecurityWarning $success")
                }

                override fun onServerError(errorMsg: String?) {
                    LogUtils.info(TAG, "getUserInfo onServerError:$errorMsg")
                    errorMsg?.let {
                        // Only server error messages starting with "CD" are forwarded to
                        // tokenRequestException; all others just end the request with null.
                        if (it.startsWith("CD")) {
                            reportTokenRequestOccurException(it, "Get user info from server failed.")
                        }
                    }
                    it.resume(null)
                }
            }

            lRef.set(listener)
            // On cancellation the reference is emptied, so late manager callbacks reach no
            // listener and never touch the cancelled continuation.
            it.invokeOnCancellation {
                lRef.set(null)
            }
            // The manager gets a forwarding object, not the listener itself, so each callback
            // looks up lRef at call time and is dropped once it is cleared.
            accountManager.updateInfo(object : AccountCallback.ResultCallbackStub() {

                override fun onLogin(token: Token?) {
                    lRef.get()?.onLogin(token)
                }

                override fun onGetUserInfo(userBean: UserBean?) {
                    lRef.get()?.onGetUserInfo(userBean)
                }

                override fun onGetUserJson(userJson: String?) {
                    lRef.get()?.onGetUserJson(userJson)
                }

                override fun onDeviceUnBindResult(success: Boolean, errorMsg: String?) {
                    lRef.get()?.onDeviceUnBindResult(success, errorMsg)
                }

                override fun onServerError(errorMsg: String?) {
                    lRef.get()?.onServerError(errorMsg)
                }

                override fun onLoginSecurityWarning(success: Boolean) {
                    lRef.get()?.onLoginSecurityWarning(success)
                }

            })
        }
    }

    /**
     * One instance per request; it publishes each outcome to the shared flow and then hands the
     * same result to its own callback.
     */
    class RefreshTokenCallBack(
        val tokenRefreshStatus: MutableStateFlow<RequestResult<UserToken>?>,
        val cb: (RequestResult<UserToken>) -> Unit
    ) :
        TokenRefreshResponse.TokenRefreshResponseStub() {
        @Suppress("UNCHECKED_CAST")
        override fun onGetToken(token: Token?) {
            // A null token still produces a success whose value is null, which the unchecked cast
            // lets through as RequestResult<UserToken>.
            val result = RequestResult.success(token?.let {
                UserToken(
                    it.token
                )
            }) as RequestResult<UserToken>
            tokenRefreshStatus.value = result
            cb(result)
        }

        override fun onGetTokenFailure(msg: String?) {
            val result = RequestResult.error<UserToken>(msg)
            // The failure message, possibly null, is carried in the error result for both the flow
            // and the callback.
            tokenRefreshStatus.value = result
            cb(result)
        }
    }
}
