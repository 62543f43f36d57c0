/*
 * Extension helpers launch coroutines in the scope owned by an activity, fragment, view model or
 * ApplicationScope. Each one adds the handler from onReleaseModeExceptionHandler to the launch
 * context. The lifecycle and view model variants pass errCode, errMsg and report to that handler,
 * while the ApplicationScope variants call it with no arguments. Variants differ only in
 * dispatcher and in an optional pause before the block runs.
 */
package com.quamedex.api.common.help.coroutine

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * lifecycleScope runs the block on the main thread by default and cancels it when the activity is
 * destroyed; the returned Job lets the caller cancel it earlier.
 */
internal fun AppCompatActivity.requestMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    block()
}

internal fun AppCompatActivity.requestIO(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context = Dispatchers.IO + onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    block()
}

internal fun AppCompatActivity.delayMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, delayTime: Long = 100L, block: suspend CoroutineScope.() -> Unit
) {
    lifecycleScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
        // Only the pause runs under IO; after withContext returns, the block resumes on the main
        // dispatcher, so with delayTime 100 the block starts on main about 100 ms after launch,
        // unless the scope is cancelled first.
        withContext(Dispatchers.IO) {
            delay(delayTime)
        }
        block()
    }
}

internal inline fun requestApplicationMain(noinline taskCallback: suspend () -> Unit) = ApplicationScope.launch(onReleaseModeExceptionHandler() + Dispatchers.Main) { taskCallback() }

/**
 * The SupervisorJob added to the context becomes this coroutine's parent in place of
 * ApplicationScope's own job.
 */
internal inline fun requestApplicationIO(noinline taskCallback: suspend () -> Unit) = ApplicationScope.launch(onReleaseModeExceptionHandler() + Dispatchers.IO + SupervisorJob()) { taskCallback() }

internal fun requestApplicationIO(otherCoroutineContext: CoroutineContext, taskCallback: suspend () -> Unit) {
    // With plus, elements on the right replace those with the same key, so otherCoroutineContext
    // can override the handler, the IO dispatcher or the parent job.
    ApplicationScope.launch(onReleaseModeExceptionHandler() + Dispatchers.IO + otherCoroutineContext) { taskCallback() }
}

internal fun Fragment.requestMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    block()
}

internal fun Fragment.requestIO(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
) {
    // Unlike the activity version, this returns Unit, so callers get no Job.
    lifecycleScope.launch(context = Dispatchers.IO + onReleaseModeExceptionHandler(errCode, errMsg, report)) {
        block()
    }
}

/**
 * delayTime has no default here, unlike the activity version.
 */
internal fun Fragment.delayMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, delayTime: Long, block: suspend CoroutineScope.() -> Unit
) = lifecycleScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    withContext(Dispatchers.IO) {
        delay(delayTime)
    }
    block()
}

internal fun ViewModel.delayMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, delayTime: Long, block: suspend CoroutineScope.() -> Unit
) {
    // viewModelScope cancels the pause and the block when the view model is cleared.
    viewModelScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
        withContext(Dispatchers.IO) {
            delay(delayTime)
        }
        block()
    }
}

internal fun ViewModel.requestMain(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.launch(onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    block()
}

internal fun ViewModel.requestIO(
        errCode: Int = -1, errMsg: String = "", report: Boolean = true, block: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.launch(context = Dispatchers.IO + onReleaseModeExceptionHandler(errCode, errMsg, report)) {
    block()
}
