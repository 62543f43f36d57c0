package com.quamedex.api.common.bean

import android.os.Build
import com.quamedex.bases.device.Device
import com.quamedex.bases.system.ISystem
import com.quamedex.bases.system.SystemEnv

/**
 * @param appVersion 应用版本
 * @param cid 唯一标识
 * @param platForm 授权平台
 * @param supdCode "公司取标识"
 * @param topwaySystem 是否是 中位科技系统
 */
data class BaseBodyBean constructor(
    val appVersion: String = versionName(),
    val cid: String = Device.uniqueId,
    val platForm: String? = SystemEnv.platformName(),
    val supdCode: String = Build.BRAND,
    val topwaySystem: Boolean = SystemEnv.isTopWaySystem()
)
