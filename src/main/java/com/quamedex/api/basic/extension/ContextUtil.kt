/*
 * Kotlin helpers around Context: they start activities, fetch typed system services, read colors,
 * drawables and resource identifiers, check runtime permissions and obtain ViewModels from an
 * application-wide store. Helpers without a Context parameter use the Context returned by
 * AppUtils.getApplication(), so that Context must be available when they are called. Most are thin
 * wrappers; getDrawableInternal holds the only branching logic, decoding and rescaling a resource
 * bitmap.
 */
@file:JvmName("ContextUtil")

package com.quamedex.api.basic.extension

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

import com.quamedex.api.basic.util.task.MainExecutor
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.SystemUtils
import com.quamedex.bases.utils.SdkVersion

/**
 * Builds an explicit Intent for T and lets intentBlock add extras or flags. FLAG_ACTIVITY_NEW_TASK
 * is then always added, so the launch also works from a non-Activity Context such as the
 * application.
 */
inline fun <reified T : Activity> startActivity(context: Context, noinline intentBlock: ((Intent) -> Unit)?) {
    val i = Intent(context, T::class.java)
    intentBlock?.invoke(i)
    context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

inline fun <reified T : Activity> startActivity() {
    val context: Context = AppUtils.getApplication()
    context.startActivity(Intent(context, T::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * The cast is unchecked: a service of another type fails only where the result is used as T, not
 * here. An unknown name gives null.
 */
fun <T> Context.systemService(name: String): T? {
    return this.getSystemService(name) as T?
}

fun <T> systemService(name: String): T? {
    return AppUtils.getApplication().systemService(name)
}

fun Context.compatGetColor(id: Int): Int = ContextCompat.getColor(this, id)

fun Context.compatGetDrawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Unlike the one-argument overload, this scales the result to exactly tarWidth by tarHeight when
 * the resource decodes as a bitmap.
 */
fun Context.compatGetDrawable(
    @DrawableRes id: Int,
    tarWidth: Int,
    tarHeight: Int
): Drawable? {
    return getDrawableInternal(this, id, tarWidth, tarHeight)
}

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

@SuppressLint("UseKtx")
private fun getDrawableInternal(context: Context, @DrawableRes resId: Int, tarWidth: Int, tarHeight: Int): Drawable? {
    // decodeResource returns null for resources that are not bitmaps, such as vector or XML
    // drawables, which sends control to the fallback branch.
    val bitmap = BitmapFactory.decodeResource(context.resources, resId)
    return if (bitmap != null) {
        // Scales only when the size differs. For example, a 48x48 bitmap requested at 24x24 is
        // filtered down, while a 24x24 request reuses the decoded bitmap as it is.
        val result = if (tarWidth == bitmap.width && tarHeight == bitmap.height) bitmap else Bitmap.createScaledBitmap(bitmap, tarWidth, tarHeight, true)
        val drawable: Drawable = BitmapDrawable(context.resources, result)
        // Bounds match the target size, so the drawable can be drawn without the caller setting
        // bounds.
        drawable.setBounds(0, 0, tarWidth, tarHeight)
        drawable
    } else {
        // The fallback returns the drawable at its intrinsic size, unscaled and without bounds. A
        // resId of 0 yields null.
        if (context.resources != null && resId != 0) {
            context.compatGetDrawable(resId)
        } else null
    }
}

fun checkPermission(context: Context, permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so the result is true. Both version
    // tests must fail before checkSelfPermission, which exists only from API 23, is reached.
    return !SdkVersion.isSdkAtLeast(Build.VERSION_CODES.M) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
}

fun Context.hasPermission(permission: String): Boolean {
    return checkPermission(this, permission)
}

fun checkPermission(permission: String): Boolean {
    return checkPermission(AppUtils.getApplication(), permission)
}

fun Context.getAttrIdentifier(name: String): Int {
    // Returns 0 when nothing matches; with a null package the package must be part of name.
    return resources.getIdentifier(name, "attr", null)
}

fun Context.getIdentifier(name: String, type: String): Int {
    return resources.getIdentifier(name, type, null)
}

fun Context.statusBarHeight() : Int = SystemUtils.getStatusBarHeight(this)

val Context.inputMethodManager: InputMethodManager?
    get() = systemService<InputMethodManager>(Context.INPUT_METHOD_SERVICE)

/**
 * 逐层解开ContextWrapper，直到找到Activity
 */
tailrec fun Context?.tryUnwrapContextAsActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.tryUnwrapContextAsActivity()
        else -> null
    }

/**
 * These top-level properties look up the service on every read and cache nothing.
 */
val locationManager: LocationManager?
    get() = systemService(Context.LOCATION_SERVICE)

val sensorManager : SensorManager?
    get() = systemService(Context.SENSOR_SERVICE)

val windowManager: WindowManager?
    get() = systemService(Context.WINDOW_SERVICE)

fun runOnMainThread(r: Runnable) {
    MainExecutor.execute(r)
}

/**
 * 使用应用级ViewModelStore获取ViewModel
 */
inline fun <reified VM : ViewModel> Application.persistentViewModels(): VM {
    // A new provider is built on each call. Instances live in ApplicationViewModelStore, so
    // repeated calls for the same VM class return the instance held there.
    val provider = ViewModelProvider(
        ApplicationViewModelStore,
        ViewModelProvider.AndroidViewModelFactory.getInstance(this)
    )
    return provider.get(VM::class.java)
}

inline fun <reified VM : ViewModel> Application.lazyPersistentViewModels(): Lazy<VM> {
    // The store and factory are looked up only on the first read of value, and ViewModelLazy then
    // keeps that instance.
    return ViewModelLazy(
        VM::class,
        { ApplicationViewModelStore },
        { ViewModelProvider.AndroidViewModelFactory.getInstance(this) }
    )
}
