/*
 * Shows a MembershipExpiredView as a system overlay at the top center of the screen. show adds it
 * through the WindowManager only when it has no parent, and hide removes it only when it has one,
 * so repeated calls do nothing. setTip and setMembershipExpiredAction pass straight to the view
 * and return this for chaining, and calling either one creates the view if it does not exist yet.
 * Unlike the reward window, it does not subscribe to any broadcast itself.
 */
package cn.mellator.integral.ui.message

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.R

private const val TAG = "MembershipExpiredFloatingWindow"
class MembershipExpiredFloatingWindow(
    private val context: Context
) {

    private val floatingView: MembershipExpiredView by lazy {
        MembershipExpiredView(context)
    }

    private val windowManager: WindowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Uses the overlay type on API 26 and up and TYPE_PHONE below. The window is not focusable, is
     * translucent and is moved down by the dp_10 dimension.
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

    fun hide() {
        if (floatingView.parent != null) {
            LogHelper.i(TAG, "membership expired floating window hide")
            windowManager.removeView(floatingView)
        }
    }

    fun setMembershipExpiredAction(iMembershipExpiredAction: IMembershipExpiredAction?): MembershipExpiredFloatingWindow {
        floatingView.setMembershipExpiredAction(iMembershipExpiredAction)
        return this
    }

    fun setTip(tip: String?): MembershipExpiredFloatingWindow {
        floatingView.setTip(tip)
        return this
    }

    fun show() {
        if (floatingView.parent == null) {
            LogHelper.i(TAG, "membership expired floating window show")
            windowManager.addView(floatingView, windowLayoutParams)
        }
    }
}
