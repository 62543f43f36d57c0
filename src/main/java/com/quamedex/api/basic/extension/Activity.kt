/*
 * Extensions on Activity, Window and LifecycleOwner for waiting until resume, reaching the decor
 * and content views, and toggling fullscreen, system UI and a transparent status bar. The status
 * bar helpers work as a pair: transparentStatusBar sets the window and decor flags that
 * isTransparentStatusBar checks, and removeTransparentStatusBar clears them again. showSystemUI
 * and hideSystemUI overwrite the decor view's system UI visibility outright, so either call
 * discards bits set by the status bar helpers.
 */
package com.quamedex.api.basic.extension

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quamedex.api.basic.util.BitFlags
import com.quamedex.api.basic.util.log.LogHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the owner's lifecycle dispatches ON_RESUME. An owner that is already resumed gets
 * onResume while addObserver brings the observer up to state, so the call returns at once. It must
 * run on the main thread, because LifecycleRegistry only accepts observers there.
 */
@MainThread
suspend fun LifecycleOwner.awaitOnResume() = suspendCancellableCoroutine<Unit> { cont ->
    val r = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // The observer removes itself before resuming, so it fires once and later resumes do
            // nothing.
            lifecycle.removeObserver(this)
            cont.resume(Unit)
        }
    }
    lifecycle.addObserver(r)

    // Cancelling before a resume detaches the observer, so it does not outlive the coroutine.
    cont.invokeOnCancellation {
        lifecycle.removeObserver(r)
    }
}

fun Activity.ctrlFullScreen(show: Boolean) {
    if (show) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

val Activity.contentView: FrameLayout
    get() = window.contentView

/**
 * The cast throws if the content view is missing or is not a FrameLayout.
 */
val Window.contentView: FrameLayout
    get() = findViewById<View>(android.R.id.content) as FrameLayout

val Activity.decorView: FrameLayout
    get() = window.decorFrameView

val Window.decorFrameView: FrameLayout
    get() = decorView as FrameLayout

// Write-only: reading throws.
@set:AnyThread
var Activity.windowBackgroundColor: Int
    get() = noGetter()
    set(value) {
        window.setBackgroundDrawable(ColorDrawable(value))
    }

// Write-only: reading throws.
@set:AnyThread
var Activity.windowBackgroundColorResId: Int
    get() = noGetter()
    set(value) {
        window.setBackgroundDrawable(ColorDrawable(compatGetColor(value)))
    }

@AnyThread
fun Activity.hideSystemUI() {
    LogHelper.d("hideSystemUI")
    // The assignment replaces every existing visibility bit instead of adding to them.
    decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_IMMERSIVE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN)

    // setFlags changes only the bits in the mask, which here is FLAG_FULLSCREEN.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
}

@get:AnyThread
val Activity.isFullScreen get() = BitFlags.hasFlags(window.attributes.flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)

@get:AnyThread
val Activity.isTransparentStatusBar: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && window.statusBarColor == Color.TRANSPARENT
            && BitFlags.hasFlags(window.attributes.flags, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

@AnyThread
fun Activity.removeTransparentStatusBar() {
    if (isTransparentStatusBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Clears only the two layout bits that transparentStatusBar added and leaves other
        // visibility bits as they were.
        decorView.systemUiVisibility = BitFlags.clearBits(decorView.systemUiVisibility,
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }
}

@AnyThread
fun Activity.showSystemUI() {
    LogHelper.d("showSystemUI")
    // Zero resets every system UI visibility bit, including the layout bits set by
    // transparentStatusBar.
    decorView.systemUiVisibility = 0
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

@AnyThread
fun Activity.transparentStatusBar() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // ORing keeps the existing bits and lets content lay out behind the status bar with stable
    // insets.
    decorView.systemUiVisibility =
        decorView.systemUiVisibility.or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

    // Below API 21, the function only clears the translucent flag and sets the layout bits.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }
}
