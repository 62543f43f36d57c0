/*
 * Detects a landscape configuration that is nearly square and, for that case, swaps the
 * LayoutInflater a caller class receives for a clone bound to a context whose configuration is
 * forced to portrait with screen dimensions scaled tenfold. processInflaterOnSystemService passes
 * only layout-inflater results to processInflater, which wraps processInflaterInternal so any
 * exception falls back to the given inflater. Replacement inflaters are cached per target class in
 * inflaterMap and reused only while they wrap the same inflater context; removeInflater drops an
 * entry. Orientation flags and progress scaling reuse the same landscape and square checks.
 */
package com.quamedex.api.common.help.screen

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.bases.utils.AppUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * 屏幕布局帮助类
 *
 */
object ScreenLayoutHelper : LayoutInflaterProcessor {

    private const val TAG = "ScreenLayoutHelper"

    /**
     * 竖屏flag
     */
    private const val PORT_FLAG = 1
    /**
     * 横屏flag
     */
    private const val LAND_FLAG = 1 shl 1

    private val app by lazy(LazyThreadSafetyMode.NONE) { AppUtils.getApplication() }
    /**
     * One cached inflater per target class; an entry stays until removeInflater or a later clone
     * for the same class overwrites it.
     */
    private val inflaterMap = mutableMapOf<Class<*>, LayoutInflater>()

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached to an
     * activity.
     */
    val Fragment.viewContextOfActivity: Context
        get() = requireActivity().activityViewContext

    /**
     * Returns the context of the activity's LayoutInflater, not the activity itself, so it
     * reflects whatever context that inflater was built with.
     */
    val Activity.activityViewContext: Context
        get() = layoutInflater.context

    val Fragment.fragmentViewContext: Context
        get() = layoutInflater.context

    /**
     * 创建竖屏Configuration的Context
     *
     * @param ctx 基础的Context
     * @return 返回使用[ctx]获取的theme创建的ContextThemeWrapper， 且应用的configuration是竖屏的configuration
     */
    private fun createPortConfigContext(ctx: Context): Context {
        // applyOverrideConfiguration must run before the wrapper's resources are first used, which
        // is why it sits inside apply before the wrapper is returned.
        return ContextThemeWrapper(ctx, ctx.theme).apply {
            val conf =
                Configuration(ctx.resources.configuration)
                    .apply {
                        // The Configuration is a copy, so ctx's own configuration is not changed;
                        // e.g. a width of 1000 dp becomes 10000 dp.
                        screenWidthDp *= 10
                        screenHeightDp *= 10
                        orientation = Configuration.ORIENTATION_PORTRAIT
                    }
            applyOverrideConfiguration(conf)
        }
    }

    /**
     * 获取应用屏幕方向的flag
     */
    @JvmStatic
    fun getAppScreenFlag(): Int {
        return getScreenFlag(isAppLand())
    }

    /**
     * 当前应用是否处于横屏模式
     *
     * @return true, 横屏; false, 竖屏
     */
    private fun isAppLand(): Boolean {
        return isLand(app.resources)
    }

    /**
     * 返回横竖屏的flag类型
     *
     * @param isLand 是否使用横屏, 为null则使用全局应用的方向判断
     * @return 横屏返回[ScreenLayoutHelper.LAND_FLAG], 竖屏返回[ScreenLayoutHelper.PORT_FLAG]
     */
    fun getScreenFlag(isLand: Boolean?): Int {
        // A null argument falls back to the application's orientation; landscape yields LAND_FLAG
        // (1 shl 1 = 2), anything else PORT_FLAG (1).
        return if (isLand ?: isAppLand()) {
            LAND_FLAG
        } else {
            PORT_FLAG
        }
    }

    /**
     * 当前环境是否横屏
     *
     * @return true, 横屏; false, 竖屏
     */
    val Context?.isLand: Boolean
        get() = isLand(this?.resources)

    private fun isLand(resources: Resources?): Boolean {
        // Null resources, and undefined or non-landscape orientations, all count as not landscape.
        return resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 判断是否是正方形横屏
     */
    private fun isSquareLandScreen(resources: Resources): Boolean {
        val conf = resources.configuration
        val cw = conf.screenWidthDp
        val ch = conf.screenHeightDp
        // && binds tighter than ||: exactly 768x720 matches, otherwise any pair within 59 dp; e.g.
        // 1024x1000 gives 24 < 60 → true, 1280x720 gives 560 → false.
        return cw == 768 && ch == 720 || abs(cw - ch) < 60
    }

    override fun processInflater(tagCls: Class<*>, inflater: LayoutInflater): LayoutInflater {
        // Any exception is logged and the caller keeps the inflater it passed in.
        return try {
            processInflaterInternal(tagCls, inflater)
        } catch (e: Exception) {
            LogHelper.e("process inflater error: ", e)
            inflater
        }
    }

    /**
     * 处理[android.content.Context.getSystemService]获取的内容
     *
     * @param tagCls 调用[android.content.Context.getSystemService]方法的对象Class
     * @param name [android.app.Service]
     * @param sv 尝试获取到的获取到的[android.app.Service]对象
     */
    override fun processInflaterOnSystemService(
        tagCls: Class<*>,
        name: String,
        sv: Any?
    ): Any? {
        return if (Context.LAYOUT_INFLATER_SERVICE == name && sv != null) {
            processInflater(tagCls, sv as LayoutInflater)
        } else {
            sv
        }
    }

    override fun removeInflater(tagCls: Class<*>) {
        // The next processInflater call for this class builds a fresh clone.
        inflaterMap.remove(tagCls)
        LogHelper.d(TAG, "removed inflater of $tagCls")
    }

    private fun processInflaterInternal(tagCls: Class<*>, inflater: LayoutInflater): LayoutInflater {
        LogHelper.d(
            TAG, """
                processingInflater: 
                  tag=$tagCls,
                  inflater=$inflater
            """.trimIndent()
        )
        val context = inflater.context
        // Only a landscape context that is also near-square is rewritten; every other context is
        // returned unchanged at the end.
        if (context.isLand && isSquareLandScreen(context.resources)) {
            LogHelper.w(TAG, "processingInflater: orientation of inflater context is land but maybe a square screen!!")
            // 优先使用已缓存的LayoutInflater
            inflaterMap[tagCls]?.takeIf { (it.context as? ContextThemeWrapper)?.baseContext === context }?.let {
                LogHelper.d(
                    TAG, """
                        processingInflater: using cached inflater
                          tag=$tagCls,
                          inflater=$it
                    """.trimIndent()
                )
                // The cached inflater is reused only when its ContextThemeWrapper's base context
                // is this exact context (identity check), so a new context for the same class gets
                // a new clone.
                return it
            }
            // The clone replaces any earlier cache entry for tagCls.
            return inflater.cloneInContext(createPortConfigContext(context))
                .apply {
                    inflaterMap[tagCls] = this
                    LogHelper.d(TAG, "processInflater: success, ret=$this")
                }
        } else {
            LogHelper.d(TAG, "processInflater: skip directly.")
        }
        return inflater
    }

    /**
     * 在不同屏幕方向下处理进度条百分比
     *
     * @param progress 百分比
     * @param ctx 需要处理的Context
     * @return 处理之后的按百分比
     */
    fun processProgressByOrientation(ctx: Context?, progress: Int): Int {
        // Near-square landscape multiplies the value by 5, e.g. 20 → 100.
        if (ctx.isLand && ctx?.resources?.let { isSquareLandScreen(it) } == true) {
            return progress * 5
        }
        if (!ctx.isLand) {
            // A null ctx counts as portrait here; e.g. 30 / 1.5 → 20, and 10 / 1.5 = 6.67
            // truncates to 6.
            return (progress / 1.5).toInt()
        }
        // Non-square landscape keeps the value unchanged.
        return progress
    }
}
