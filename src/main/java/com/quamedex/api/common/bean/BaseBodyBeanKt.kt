/*
 * Supplies the version name that BaseBodyBean uses by default for appVersion.
 */
@file:JvmName("BaseBodyBeanKt")

package com.quamedex.api.common.bean

import android.content.Context
import com.quamedex.bases.utils.AppUtils
import com.quamedex.api.common.BasicApplication

/**
 * Falls back to the application context when no context is passed.
 */
internal fun versionName(context: Context = BasicApplication.getAppContext()): String = AppUtils.getVersionName(context)
