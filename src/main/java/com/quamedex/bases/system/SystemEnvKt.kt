/*
 * Picks the process-wide ISystem once, when the top-level properties are initialized; TopWay
 * devices are detected by whether a vendor class can be loaded.
 */
@file:JvmName("SystemEnvKt")

package com.quamedex.bases.system

import android.os.Build
import android.util.Log
import com.quamedex.bases.system.tw.TopWaySystem
import com.quamedex.bases.system.tw.platform.TS7

/**
 * 是否 TopWay 系统
 */
private fun isTopWay(): Boolean {
    // ClassNotFoundException is an Exception, so a missing class logs an error and gives false.
    return try {
        Class.forName("android.tw.john.TWUtil")
        true
    } catch (e: Exception) {
        Log.e("variety-SystemEnv", "class[android.tw.john.TWUtil] not found.")
        false
    }
}

/**
 * 系统包装，TopWay 系统采用对应的包装，否则采用通用安卓实现
 */
internal val mSystem: ISystem = when {
    // The exact model string selects TS7, and any other TopWay model gets TopWaySystem.
    isTopWay() -> if (Build.MODEL == "sp7731e_1h10_native") TS7() else TopWaySystem()
    else -> CommonAndroidSystem()
}
