/*
 * Relays account-module events to app code: init stores a callback and registers this object with
 * the user service, which then calls the override methods. Each user event (init success, login,
 * logout, user info, token refresh) is logged and passed to every registered IUserListener on the
 * main thread, directly when already there or posted through mHandler otherwise. Listeners sit in
 * a copy-on-write list, so adding or removing one during a dispatch leaves the loop in progress
 * untouched. Init errors go only to the init callback, and other errors are only logged. Callers
 * reach the one shared instance through get().
 */
package cn.mellator.integral.manager.user

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import cn.mellator.user.AccountManager
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.entrypoint.UserServiceEntryPoint
import com.quamedex.api.common.service.user.UserService
import com.quamedex.bases.utils.LogUtils
import dagger.hilt.android.EntryPointAccessors
import usermodule.UserModuleLoadBehavior
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The private constructor leaves the companion's get() as the only way to obtain an instance.
 */
class UserManager private constructor() : UserModuleLoadBehavior {
    val TAG = "UserManager"

    // 初始化状态
    var initState = false

    /**
     * 初始化监听
     */
    private var initListener: AccountManager.AccountCallback? = null

    private val accountManager: AccountManager = AccountManager.getInstance()

    /**
     * 监听用户数据变化，通过addUserListener来添加回调
     */
    val userListeners = CopyOnWriteArrayList<IUserListener>()
    /**
     * Bound to the main looper, so every posted dispatch runs its listener loop on the main
     * thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Resolved on first use, normally inside init(), so BasicApplication.appContext must already
     * be set by then.
     */
    private val userService: UserService by lazy {
        EntryPointAccessors.fromApplication(
            BasicApplication.appContext,
            UserServiceEntryPoint::class.java
        ).userService()
    }

    /**
     * 初始化，注册一个初始化回调
     */
    fun init(initListener: AccountManager.AccountCallback?) {
        // Stored before registering, so a success or error reported during
        // setUserModuleLoadBehavior already finds the callback.
        this.initListener = initListener
        /**
         * 设置用户信息变化通知
         */
        userService.setUserModuleLoadBehavior(this)
    }

    /**
     * 获取账户管理类
     */
    fun getAccountManager() = accountManager

    fun addUserListener(listener: IUserListener?) {
        LogUtils.log(TAG, "addUserListener %s", listener)
        // A null listener is ignored; duplicates are not checked, so adding one listener twice
        // delivers every event to it twice.
        listener?.run {
            userListeners.add(this)
        }
    }

    fun removeUserListener(listener: IUserListener?) {
        LogUtils.log(TAG, "removeUserListener %s", listener)
        // Removes only the first matching entry, so a listener added twice needs two removals.
        listener?.run {
            userListeners.remove(this)
        }
    }

    override fun error(code: String, msg: String) {
        LogUtils.logError(TAG, "account init error %s %s", code, msg)
        // Only initListener hears about the failure; userListeners get nothing and initState stays
        // false.
        initListener?.error(code, msg)
    }

    override fun success() {
        LogUtils.log(TAG, "account init success")
        // Set before notifying, so listeners that read initState inside initSuccess see true.
        initState = true
        initSuccess()
        // Off the main thread the listener loop is only posted, so initListener may run before the
        // listeners do.
        initListener?.success()
    }

    private fun initSuccess() {
        // A posted loop walks the list as it is when the Runnable runs, so a listener added after
        // the event but before the post executes still receives it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                for (listener in userListeners) {
                    listener.initSuccess()
                }
            }
        } else {
            for (listener in userListeners) {
                listener.initSuccess()
            }
        }
    }

    /**
     * Only logged; neither initListener nor userListeners are told.
     */
    override fun onError(type: String, msg: String) {
        LogUtils.log(TAG, "onError %s %s", type, msg)
    }

    override fun onLogin(token: Token) {
        LogUtils.log(TAG, "onLoginSuccess %s", token)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                for (listener in userListeners) {
                    listener.onLogin(token)
                }
            }
        } else {
            for (listener in userListeners) {
                listener.onLogin(token)
            }
        }
    }

    override fun onLoginOut() {
        LogUtils.log(TAG, "onLoginOut")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                for (listener in userListeners) {
                    listener.onLoginOut()
                }
            }
        } else {
            for (listener in userListeners) {
                listener.onLoginOut()
            }
        }
    }

    override fun onGetUserJson(userJson: String?) {

    }

    override fun onGetUser(user: UserBean) {
        LogUtils.log(TAG, "onGetUser %s", user)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                for (listener in userListeners) {
                    listener.onGetUser(user)
                }
            }
        } else {
            for (listener in userListeners) {
                listener.onGetUser(user)
            }
        }
    }

    override fun onTokenRefresh(token: Token) {
        LogUtils.log(TAG, "onTokenRefresh %s", token)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post {
                for (listener in userListeners) {
                    listener.onTokenRefresh(token)
                }
            }
        } else {
            for (listener in userListeners) {
                listener.onTokenRefresh(token)
            }
        }
    }

    override fun asBinder(): IBinder? {
        return null
    }

    companion object {
        /**
         * The getter builds the instance on first read and returns the same one afterwards.
         */
        private var instance: UserManager? = null
            get() {
                if (field == null) {
                    field = UserManager()
                }
                return field
            }

        @Synchronized
        fun get(): UserManager {
            // Cannot throw, since the getter always assigns a non-null value first; @Synchronized
            // keeps two first callers from building two instances.
            return instance!!
        }
    }
}
