/*
 * Shows an IntegralRewardView as a system overlay at the top center of the screen and takes it
 * down again. show adds the view through the WindowManager and subscribes this object to the
 * reversing broadcast, while hide removes the view and unsubscribes, so the subscription lasts
 * only while the view is attached. Both use the view's parent as the attached flag, so repeated
 * show or hide calls do nothing. The view, WindowManager and layout params are created lazily on
 * first use.
 */
package cn.mellator.integral.ui.message

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import cn.mellator.integral.model.IntegralRewardBean
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.R
import com.quamedex.api.common.manager.ReversingBroadcastManager

private const val TAG = "IntegralRewardFloatingWindow"

class IntegralRewardFloatingWindow(
    private val context: Context,
    private val integralRewardBean: IntegralRewardBean
) : DataObserver<Boolean> {

    private val floatingView: IntegralRewardView by lazy {
        IntegralRewardView(context, integralRewardBean)
    }

    private val windowManager: WindowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Uses the overlay type on API 26 and up and TYPE_PHONE below. FLAG_NOT_FOCUSABLE leaves key
     * input with the app underneath, and the window is moved down by the dp_10 dimension.
     */
    private val windowLayoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            y = context.resources.getDimension(R.dimen.dp_10).toInt()
        }
    }

    /**
     * A false value from the reversing broadcast hides the window, and a true value is ignored.
     */
    override fun onDataChanged(data: Boolean) {
        if (!data) {
            hide()
        }
    }

    fun hide() {
        if (floatingView.parent != null) {
            LogHelper.i(TAG, "integral reward floating window hide")
            windowManager.removeView(floatingView)
            ReversingBroadcastManager.removeReversingListener(this)
        }
    }

    fun setIntegralRewardAction(iRewardAction: IRewardAction?): IntegralRewardFloatingWindow {
        floatingView.setIntegralRewardAction(iRewardAction)
        return this
    }

    fun show() {
        if (floatingView.parent == null) {
            LogHelper.i(TAG, "integral reward floating window show")
            windowManager.addView(floatingView, windowLayoutParams)
            ReversingBroadcastManager.registerReversingListener(this)
        }
    }
}
