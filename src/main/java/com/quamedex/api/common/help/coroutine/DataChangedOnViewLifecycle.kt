/*
 * Collects a Flow while the wrapped owner is at least CREATED or RESUMED, and passes each value to
 * a callback only after a first value has been stored. With checkSameData, values equal to the
 * stored one are dropped. Both launch methods share that stored value, and it persists across
 * lifecycle restarts.
 */
package com.quamedex.api.common.help.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 收集Flow，抽出重复收集代码。[checkSameData]表示是否对比数据是否相同，
 * 首次收到的数据只记录不回调，之后收到的数据才会回调
 */
class DataChangedOnViewLifecycle<T>(
    private val checkSameData: Boolean,
    private val lifecycleOwner: LifecycleOwner
) : LifecycleOwner by lifecycleOwner {

    /**
     * Null means nothing is stored yet. A null emission also returns to this state, so the next
     * value is only recorded.
     */
    private var currentData: T? = null

    private suspend fun changedCallback(data: T, changed: suspend (T) -> Unit) {
        if (currentData != null) {
            if (!checkSameData) {//不需要检查数据是否相同，直接回调
                changed(data)
            } else if (currentData != data) {//需要检查数据是否相同，仅数据不同时回调
                changed(data)
            }
        }//currentData为null时只记录数据，不回调
        // This runs after the callback. If collectLatest cancels a running callback for a newer
        // value, the stored value stays at the older one.
        currentData = data
    }

    fun repeatOnCreate(flow: Flow<T>, changed: suspend (T) -> Unit) =
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {//文档: lifecycle >= CREATED 收集流则执行，否则停止收集
                flow.collectLatest {
                    changedCallback(it, changed)
                }
            }
        }

    fun repeatOnResume(flow: Flow<T>, changed: suspend (T) -> Unit) =
        lifecycleScope.launch(onReleaseModeExceptionHandler()) {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {//文档: lifecycle == RESUMED 收集流则执行，否则停止收集
                flow.collectLatest {
                    changedCallback(it, changed)
                }
            }
        }

}
