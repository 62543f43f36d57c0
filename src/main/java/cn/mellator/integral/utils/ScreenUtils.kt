package cn.mellator.integral.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {

    /**
     * The display's real width and height in pixels (system bars included), or null when the
     * window service is not there.
     */
    @JvmStatic
    fun getRealScreenResolution(context: Context): Pair<Int, Int>? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return null
        val metrics = DisplayMetrics()
        // Real metrics include the system bars, and width and height follow the current rotation:
        // 1080×1920 in portrait, 1920×1080 in landscape.
        wm.defaultDisplay.getRealMetrics(metrics)
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }
}
