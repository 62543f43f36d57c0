/*
 * The fallback ISystem for plain Android devices. Platform name and detail come from Build.MODEL
 * and Build.DEVICE, and each vendor feature reports absent, off or unhandled, except isAccOn,
 * which always reports powered on. Being open, its overrides can be replaced in subclasses.
 */
package com.quamedex.bases.system

import android.content.Intent
import android.os.Build
import com.quamedex.bases.media.MediaCtrlOrder
import com.quamedex.bases.utils.LogUtils

/**
 * 公共的通用安卓系统的适配器实现
 */
open class CommonAndroidSystem : ISystem {
    /**
     * Never assigned, so getAccEventService always returns null here.
     */
    private val accEventService: ACCEventService? = null

    override fun getAccEventService(): ACCEventService? {
        return accEventService
    }

    /**
     * The default is used only when it is non-null and the value is null or empty. For example,
     * value "" with default null returns "".
     */
    private fun returnValue(value: String?, defIfNullOrEmpty: String?): String? {
        return if (value.isNullOrEmpty() && defIfNullOrEmpty != null) defIfNullOrEmpty else value
    }

    override fun platformName(defIfNullOrEmpty: String?): String? {
        return returnValue(Build.MODEL, defIfNullOrEmpty)
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return returnValue(Build.DEVICE, defIfNullOrEmpty)
    }

    override fun navigationAppSettingsIntent(): Intent? {
        return null
    }

    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        // Only logs the request and returns false to show it was not handled.
        LogUtils.a("CommonAndroidSystem", "ctrlLocalRadio is not impl. do nothing.[is4And1:$is4And1, $order]")
        return false
    }

    override fun supportDesktopWindow(): Boolean {
        return false
    }

    override fun isAccOn(): Boolean {
        return true
    }

    override fun isFakeShutdown(): Boolean {
        return false
    }
}
