/*
 * Collects a Flow tied to a fragment's view lifecycle, launching on the view owner's
 * lifecycleScope with onReleaseModeExceptionHandler() and restarting collection through
 * repeatOnLifecycle at a chosen state. collectLatest cancels a still-running block when a newer
 * value arrives.
 */
package com.quamedex.api.common.help.coroutine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Description: kt协程的扩展
 */
fun <T> Fragment.repeatOnViewLifecycleOnCreated(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    // viewLifecycleOwner is only readable while the fragment has a view, and the launched job ends
    // when that view is destroyed.
    return viewLifecycleOwner.run {
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // Collection restarts each time the view reaches CREATED.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collectLatest {
                    block(it)
                }
            }
        }
    }
}


fun <T> LifecycleOwner.repeatOnViewLifecycleOnDataChanged(
    flow: Flow<T>,
    isResume: Boolean = false,
    checkSameData: Boolean = true,
    changed: suspend (T) -> Unit
): Job {
    val lifecycle =
        DataChangedOnViewLifecycle<T>(checkSameData, this)
    // isResume picks repeatOnResume, otherwise repeatOnCreate. checkSameData goes to the
    // DataChangedOnViewLifecycle built above.
    return if (isResume) {
        lifecycle.repeatOnResume(flow, changed)
    } else {
        lifecycle.repeatOnCreate(flow, changed)
    }
}

fun <T> Fragment.repeatOnViewLifecycleOnResumed(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    return viewLifecycleOwner.run {
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // Collection stops on every pause and starts a fresh collect on resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                flow.collectLatest {
                    block(it)
                }
            }
        }
    }
}

fun <T> Fragment.repeatOnViewLifecycleOnStarted(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    return viewLifecycleOwner.run {
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            // Collection pauses while the view is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collectLatest {
                    block(it)
                }
            }
        }
    }
}
