package com.quamedex.bases.system

import android.content.Intent
import com.quamedex.bases.media.MediaCtrlOrder

/**
 * 代表当前系统环境的实际包装
 */
interface ISystem {
    /**
     * 平台名称
     *
     * @return 平台名称，为空时返回 defIfNullOrEmpty
     */
    fun platformName(defIfNullOrEmpty: String? = null): String?

    /**
     * 平台信息
     *
     * @return 平台信息，为空时返回 defIfNullOrEmpty
     */
    fun platformDetail(defIfNullOrEmpty: String? = null): String?

    /**
     * 导航设置
     *
     * @return 如果系统支持，则返回导航设置的 intent ，否则返回 null
     */
    fun navigationAppSettingsIntent(): Intent?

    /**
     * 控制本地收音机电台
     * @param order MediaCtrlOrder 操作的内容
     */
    fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean

    /**
     * 是否支持桌面窗口
     */
    fun supportDesktopWindow(): Boolean

    /**
     * ACC 的监听服务，如果系统不支持，则返回 null
     */
    fun getAccEventService(): ACCEventService?

    /**
     * 当前系统是否上电中
     */
    fun isAccOn(): Boolean

    /**
     * 当前系统是否是假关机
     */
    fun isFakeShutdown(): Boolean
}
