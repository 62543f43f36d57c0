/*
 * Forwards every ISystemEnv call to an implementation that is looked up again on each call. That
 * is the provider in AppEnv's config when one is set and returns non-null, and SystemEnvProxy
 * otherwise. The lookup is not cached, so a provider set later is used from the next call on.
 */
package com.quamedex.bases.system

import android.content.Intent
import com.quamedex.bases.media.MediaCtrlOrder
import env.AppEnv
import kotlin.jvm.JvmStatic

/**
 * ISystemEnv 的包装，优先使用 AppEnv 中提供的实现，否则使用 [SystemEnvProxy]
 */
object SystemEnv : ISystemEnv {
    private fun getSystemEnv(): ISystemEnv {
        return AppEnv.get().config.systemEnvProvider?.getSystemEnv() ?: SystemEnvProxy
    }

    override fun isTopWaySystemInternal(): Boolean {
        return getSystemEnv().isTopWaySystemInternal()
    }

    override fun platformName(defIfNullOrEmpty: String?): String? {
        return getSystemEnv().platformName(defIfNullOrEmpty)
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return getSystemEnv().platformDetail(defIfNullOrEmpty)
    }

    override fun navigationAppSettingsIntent(): Intent? {
        return getSystemEnv().navigationAppSettingsIntent()
    }

    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        return getSystemEnv().ctrlLocalRadio(order, is4And1)
    }

    override fun supportDesktopWindow(): Boolean {
        return getSystemEnv().supportDesktopWindow()
    }

    /**
     * May be null, and through SystemEnvProxy on a CommonAndroidSystem it always is.
     */
    override fun getAccEventService(): ACCEventService? {
        return getSystemEnv().getAccEventService()
    }

    override fun isAccOn(): Boolean {
        return getSystemEnv().isAccOn()
    }

    override fun isFakeShutdown(): Boolean {
        return getSystemEnv().isFakeShutdown()
    }

    @JvmStatic
    fun isTopWaySystem(): Boolean = getSystemEnv().isTopWaySystemInternal()
}
