/*
 * Watches two user-service flows for credential errors and shows a temporary warning tip over the
 * current activity. globalRemindUserTokenRefreshIfError starts two collectors in ApplicationScope,
 * one on token refresh status and one on failed remote token requests. Each collector drops nulls
 * and non-token errors, then passes a message to showReminder. showReminder runs on the main
 * executor and builds a tappable TextView with an id shared by both collectors. It centres the
 * view on the activity's decor view and removes it after six seconds. init starts the collectors
 * and registers ActivitiesHolder for activity lifecycle callbacks.
 */
package com.quamedex.core.user

import android.app.Application
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.quamedex.api.basic.extension.compatGetDrawable
import com.quamedex.api.basic.extension.delayedPost
import com.quamedex.api.basic.extension.decorView
import com.quamedex.api.basic.extension.removeFromParent
import com.quamedex.api.basic.extension.onClick
import com.quamedex.api.basic.extension.setRelativePadding
import com.quamedex.api.basic.extension.startDrawable
import com.quamedex.api.basic.extension.textColor
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.api.common.bean.ResponseCode
import com.quamedex.api.common.help.coroutine.ApplicationScope
import com.quamedex.api.common.manager.ActivitiesHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserModuleInitializer {

    private fun globalRemindUserTokenRefreshIfError(app: Application) {
        ApplicationScope.launch {
            // The id is created once and shared by both collectors, so a tip from either source
            // blocks a second one in the same activity.
            val tipsViewId = ViewCompat.generateViewId()

            launch {

                UserServiceImpl
                    .tokenRefreshStatusFlow()
                    .collectLatest {
                        it ?: return@collectLatest
                        if (!it.isError) {
                            return@collectLatest
                        }
                        LogHelper.e("tokenRefreshStatusFlow=$it")
                        // A null message also fails this comparison, so only messages beginning
                        // with CD produce a tip.
                        if (it.message?.startsWith("CD") != true) {
                            //当前错误是token之外的错误，则直接返回
                            return@collectLatest
                        }

                        showReminder(tipsViewId, it.message, app)
                    }

            }

            launch {
                //远程拉取token报错
                UserServiceImpl
                    .tokenRequestExceptionFlow()
                    .collectLatest {
                        it ?: return@collectLatest
                        LogHelper.e("tokenRequestExceptionFlow=$it")
                        // Every failure is logged first, but only codes that ResponseCode classes
                        // as token errors go on to a tip.
                        if (!ResponseCode(it.responseCode).isTokenError()) {
                            return@collectLatest
                        }
                        // For example, code 401 with msg expired gives the text 401,expired, while
                        // a null or empty msg gives just 401.
                        val msg = if (it.msg.isNullOrEmpty()) {
                            ""
                        }else{
                            ",${it.msg}"
                        }
                        showReminder(tipsViewId, "${it.responseCode}$msg", app)
                    }
            }


        }
    }

    /**
     * @param tipsViewId 给tips view添加一个id，这样可以防止重复添加
     */
    private fun showReminder(tipsViewId: Int, message: String?, app: Application) {
        MainExecutor.execute {
            // Without a current activity the message is dropped, not queued for later.
            val activity = ActivitiesHolder.currentActivity ?: return@execute
            // The lookup covers only this activity's views, so another activity can still show its
            // own tip.
            if (activity.findViewById<View?>(tipsViewId) != null) {
                //已经添加提示了
                return@execute
            }

            val tv = AppCompatTextView(activity).apply {

                this.id = tipsViewId
                this.text = "凭证异常，请重新登录.[$message]"

                // Tapping opens login and removes the tip at once, without waiting for the timer.
                onClick { _ ->
                    UserServiceImpl.goToLogin()
                    this.removeFromParent()
                }

                textColor = Color.WHITE
                textSize = 24f
                gravity = Gravity.CENTER
                startDrawable =
                    app.compatGetDrawable(
                        R.drawable.warning,
                        tarWidth = 30,
                        tarHeight = 30
                    )
                compoundDrawablePadding = 10
                // The first call sets horizontal padding and keeps the vertical values. The second
                // then sets vertical padding to 12 and keeps the horizontal values just applied.
                setRelativePadding(
                    start = 28,
                    top = paddingTop,
                    end = 28,
                    bottom = paddingBottom,
                )
                setRelativePadding(
                    start = paddingLeft,
                    top = 12,
                    end = paddingRight,
                    bottom = 12,
                )
                setBackgroundResource(R.drawable.bg_user_logout_tip)
            }

            val fl = activity.decorView
            // The decor view is treated as a FrameLayout, so the centred gravity in these layout
            // params places the tip over the whole window.
            fl.addView(
                tv,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )

            // 1000 * 6 is 6000 ms, so an untapped tip disappears after six seconds.
            tv.delayedPost(1000 * 6) {
                tv.removeFromParent()
            }
        }
    }

    /**
     *
     * @param app 只用于无法拿到用于替代的 context 或者资源id 的情况
     */
    fun init(app: Application) {
        // The collectors start before lifecycle registration, but a tip appears only once
        // ActivitiesHolder reports a current activity.
        globalRemindUserTokenRefreshIfError(app)
        //添加activity的生命周期状态监听
        app.registerActivityLifecycleCallbacks(ActivitiesHolder)
    }
}
