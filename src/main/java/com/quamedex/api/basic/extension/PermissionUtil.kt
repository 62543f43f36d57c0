/*
 * Top-level helpers that check and request Android runtime permissions and special access such as
 * overlay, write-settings, battery-optimization exemption and notification-listener access. Most
 * checks report true below API 23 (M), because there is no runtime grant to query. Runtime
 * permission checks all go through hasPermission, which asks the application from AppUtils, so the
 * receiver Context of the list and vararg helpers does not change the result. Special access
 * cannot be granted in a dialog, so the request helpers open this package's page in the matching
 * Settings screen. They add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
@file:JvmName("PermissionUtil")

package com.quamedex.api.basic.extension

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkVersion

import org.joor.Reflect

/**
 * 检查 SYSTEM_ALERT_WINDOW 权限
 */
fun canDrawOverlays(context: Context): Boolean {
    // Below API 23 there is no overlay check to make, so this returns true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return Settings.canDrawOverlays(context)
    }
    return true
}

/**
 * 请求 Overlay 权限
 */
fun requestSystemAlertWindowPermission(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
        // The "package:" URI opens this app's own entry instead of the full list of apps.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}")
        )
        // FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context so the settings screen can
        // start, as in the overload below.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/**
 * Asks for read and write storage in one request through the Activity that hosts this View. If the
 * view's context is not an Activity, nothing happens. The answer arrives in that Activity's
 * onRequestPermissionsResult under requestCode.
 */
fun View.requestExternalStoragePermissions(requestCode: Int) {
    if (!SdkVersion.isSdkAtLeast(23)) return
    val activity = context as? Activity
    if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        activity.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            requestCode
        )
    }
}

/**
 * 检查是否同时持有多个权限
 */
fun Context.hasPermissions(permissions: List<String>): Boolean {
    // An empty list gives true, because all() holds over no items.
    return if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M)) {
        permissions.all { hasPermission(it) }
    } else {
        true
    }
}

/**
 * 返回给定权限中已授予的权限
 */
fun Context.findGrantedPermissions(permissions: List<String>): List<String> {
    // Keeps the input order and any duplicates. For example, [CAMERA, CAMERA] with CAMERA granted
    // returns two entries.
    val hasPermissions = mutableListOf<String>()
    permissions.forEach { permission ->
        if (hasPermission(permission)) {
            hasPermissions.add(permission)
        }
    }
    return hasPermissions
}

/**
 * 检查是否同时持有多个权限
 */
fun hasPermissions(vararg permissions: String): Boolean {
    // Returns false at the first permission that is missing. An empty vararg gives true.
    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M)) {
        for (permission in permissions) {
            if (!hasPermission(permission)) {
                return false
            }
        }
    }
    return true
}

/**
 * 返回给定权限中已授予的权限
 */
fun Context.findGrantedPermissions(vararg permission: String): List<String> {
    val hasPermissions = mutableListOf<String>()
    for (permission in permission) {
        if (hasPermission(permission)) {
            hasPermissions.add(permission)
        }
    }
    return hasPermissions
}

/**
 * Each clause short-circuits: before M any permission counts as granted. Otherwise the
 * application's checkSelfPermission must return PERMISSION_GRANTED.
 */
fun hasPermission(permission: String): Boolean =
    !SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AppUtils.getApplication()
        .checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED


fun canReadExternalStorage(): Boolean =
    hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * 判断`android.permission.ACCESS_COARSE_LOCATION` 和 `android.permission.ACCESS_FINE_LOCATION` 是否已经授予
 */
fun hasLocationPermissions(): Boolean {
    // Runs the Context overload on the application.
    val app = AppUtils.getApplication()
    return app.hasLocationPermissions()
}

/**
 * 判断`android.permission.ACCESS_COARSE_LOCATION` 和 `android.permission.ACCESS_FINE_LOCATION` 是否已经授予
 */
fun Context.hasLocationPermissions(): Boolean {
    // Both permissions must be granted. Coarse alone gives false.
    return hasPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}

/**
 * Combines the overlay check with an optional request. The value returned is the state before any
 * Settings screen opens, so callers must check again after the user returns.
 */
fun canDrawOverlays(ctx: Context, requestIfNotGranted: Boolean = false): Boolean {
    val api = Build.VERSION.SDK_INT
    var can = true
    // API 22 and lower keep can = true.
    if (api > 22) {
        if (api == 23) {
            // On API 23 Settings.canDrawOverlays may be unreliable, so the hidden check is called reflectively
            try {
                can = Reflect.on(Settings::class.java)
                    .call(
                        "isCallingPackageAllowedToDrawOverlays",
                        ctx,
                        Process.myUid(),
                        ctx.packageName,
                        false
                    )
                    .get<Boolean>()!!
            } catch (e: Exception) {
                e.printStackTrace()
                // If the reflective call fails, the public API decides instead.
                can = Settings.canDrawOverlays(ctx)
            }

        } else {
            can = Settings.canDrawOverlays(ctx)
        }
    }
    // The Settings screen opens only when the caller asked for it and access is missing.
    if (requestIfNotGranted && !can && Build.VERSION.SDK_INT >= 23) {
        val uri = Uri.parse("package:" + ctx.packageName)
        val it = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
        if (ctx !is Activity) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(it)
    }
    return can
}

/**
 * Below API 23 this reports true without a check.
 */
fun canWriteSettings(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return Settings.System.canWrite(context)
    }
    return true
}

fun requestWriteSettingsPermission(context: Context) {
    // Opens Settings only when write access is currently missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
        val intent =
            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${context.packageName}"))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

fun isIgnoringBatteryOptimizations(
    context: Context,
): Boolean {
    // False covers every case where exemption is not confirmed: a release below M, no
    // PowerManager, or an exception from the query.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val pm =
            systemService<PowerManager>(Context.POWER_SERVICE)
        if (pm != null) {
            try {
                return pm.isIgnoringBatteryOptimizations(context.packageName)
            } catch (ex: Exception) {
                LogUtils.e("Permission", ex, "")
            }
            return false
        }
        return false
    }
    return false
}

fun isNotificationListenEnabled(context: Context): Boolean {
    // True only when this package's own name is among the enabled notification-listener packages.
    return NotificationManagerCompat.getEnabledListenerPackages(context)
        .contains(context.packageName)
}
