/*
 * Helpers for coroutines and Flow. Some operators skip a flow's first value, some re-collect an
 * upstream on a fixed delay, and some map response beans to RequestResult values. Launchers run a
 * flow collection or a block in a LifecycleOwner's lifecycleScope, restarting each time a given
 * state is reached, or run it in ApplicationScope. Every lifecycle launcher and
 * repeatOnApplication installs onReleaseModeExceptionHandler(). requestNetworkData passes a
 * one-shot flow through toResource and keeps only Success data, so a failed request emits nothing.
 */
package com.quamedex.api.common.help.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.bean.BaseReposeBean

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * drop(1) discards just the first value, such as the current value a StateFlow replays when
 * collection starts.
 */
fun <T> Flow<T>.dropFirstEmit() = this.drop(1)

/**
 * collectLatest cancels a still-running action for the previous value when a newer one arrives.
 */
suspend fun <T> Flow<T>.collectLastExceptFirst(action: suspend (value: T) -> Unit) =
    drop(1).collectLatest(action)

/**
 * 按 interval 间隔重复收集上游流；count 为 null 时无限轮询，否则轮询 count 次后调用 onCompletion
 */
fun <T> Flow<T>.polling(interval: Long, count: Int? = null,onCompletion:suspend  FlowCollector<T>.()->Unit) = flow {
    // Each round checks cancellation, collects the whole upstream again (a cold upstream
    // re-executes), then waits interval milliseconds.
    val doEmitFunc: suspend () -> Unit = {
        currentCoroutineContext().ensureActive()
        emitAll(this@polling)
        delay(interval)
    }
    // With null the loop only ends by cancellation. With count 0 no rounds run and onCompletion is
    // called at once. With count 3 and interval 1000, three collections and three 1000 ms delays
    // happen before onCompletion.
    if (count == null){
        while (true) {
            doEmitFunc()
        }
    }else{
        // Any exception here or upstream is logged by the catch below, and the flow then completes
        // without rethrowing.
        repeat(count){
            doEmitFunc()
        }
        onCompletion.invoke(this)
    }
}.catch { e: Throwable -> LogHelper.e("Polling flow error: ", e) }
    .flowOn(Dispatchers.IO)

/**
 * 当前生命周期状态至少为{@link Lifecycle#CREATED }时会开始调用；当前生命周期 {@link Lifecycle#DESTROYED }
 * 时取消重新启动操作.
 * 重复在生命周期为 {@link Lifecycle#CREATED }时执行并收集数据
 */
fun <T> LifecycleOwner.repeatLifecycleOnCreated(
    flow: Flow<T>,
    block: suspend CoroutineScope.(t: T) -> Unit
) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        // repeatOnLifecycle starts the block at CREATED or above, cancels it below that, and
        // restarts it on re-entry. It returns only once the owner is destroyed.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            flow.collectLatest { block(it) }
        }
    }


/**
 * 当前生命周期状态至少为{@link Lifecycle#RESUMED }时会开始调用；当前生命周期 {@link Lifecycle#DESTROYED }
 * 时取消重新启动操作.
 * 重复在生命周期为 {@link Lifecycle#RESUMED }时执行并收集数据
 */
fun <T> LifecycleOwner.repeatLifecycleOnResumed(
    flow: Flow<T>,
    block: suspend CoroutineScope.(t: T) -> Unit
) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        // Collection is cancelled on pause and begins anew on resume, so a cold flow re-runs from
        // its start.
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { block(it) }
        }
    }


/**
 * 当前生命周期状态至少为{@link Lifecycle#STARTED }时会开始调用；当前生命周期 {@link Lifecycle#DESTROYED }
 * 时取消重新启动操作.
 * 重复在生命周期为 {@link Lifecycle#STARTED }时执行并收集数据
 */
fun <T> LifecycleOwner.repeatLifecycleOnStarted(
    flow: Flow<T>,
    block: suspend CoroutineScope.(t: T) -> Unit
) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        // Collection is cancelled on stop and begins anew on start.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collectLatest { block(it) }
        }
    }


/**
 * Not tied to any lifecycle. It runs on Main until the returned Job or ApplicationScope is
 * cancelled.
 */
fun <T> repeatOnApplication(
    flow: Flow<T>,
    block: suspend (t: T) -> Unit
) = ApplicationScope.launch(onReleaseModeExceptionHandler() + Dispatchers.Main) {
    flow.collectLatest { block(it) }
}

/**
 * 当前生命周期状态至少为{@link Lifecycle#CREATED } 时会开始调用
 * 当前生命周期 {@link Lifecycle#DESTROYED }时取消重新启动操作.
 * 生命周期至少为 {@link Lifecycle#CREATED }时执行
 */
fun LifecycleOwner.repeatOnCreated(block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        // Each re-entry to CREATED runs block from its beginning.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            block()
        }
    }


/**
 * 当前生命周期状态至少为{@link Lifecycle#RESUMED } 时会开始调用
 * 当前生命周期 {@link Lifecycle#DESTROYED }时取消重新启动操作.
 * 生命周期至少为 {@link Lifecycle#RESUMED }时执行
 */
fun LifecycleOwner.repeatOnResumed(block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            block()
        }
    }


/**
 * 当前生命周期状态至少为{@link Lifecycle#STARTED } 时会开始调用
 * 当前生命周期 {@link Lifecycle#DESTROYED }时取消重新启动操作.
 * 生命周期至少为 {@link Lifecycle#STARTED }时执行
 */
fun LifecycleOwner.repeatOnStarted(block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch(onReleaseModeExceptionHandler()) {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            block()
        }
    }


/**
 * 在{@link AppCompatDialogFragment#onViewCreated}触发
 * {@link AppCompatDialogFragment#getViewLifecycleOwner}是它的生命周期所有者
 *
 * - [Lifecycle.State.INITIALIZED] 不会出现这个状态
 * - [Lifecycle.State.CREATED] {@link AppCompatDialogFragment#onViewCreated} 返回时
 * - [Lifecycle.State.STARTED] {@link AppCompatDialogFragment#onStart()} }返回时（handle ) on stop()
 * - [Lifecycle.State.RESUMED]  {@link AppCompatDialogFragment#onResume()} )返回时（onPause（）事件）
 * - [Lifecycle.State.DESTROYED]  在它的 {@link AppCompatDialogFragment#onDestroyView()} 期间出现，
 */
fun <T> CoroutineScope.repeatOnViewLifecycleOnComponent(
    flow: Flow<T>,
    block: suspend CoroutineScope.(t: T) -> Unit
) = launch {
    // Launched in the receiver scope without an exception handler, so cancellation and failures
    // follow that scope.
    flow.collectLatest { block(it) }
}

/**
 * dataBlock runs once per collection. Error results, thrown or from a failed bean, are filtered
 * out, so the flow then completes empty.
 */
fun <T> requestNetworkData(dataBlock: suspend () -> BaseReposeBean<T>): Flow<T> =
    flow {
        emit(dataBlock())
    }.toResource()
        .filter { it is RequestResult.Success }
        .map { (it as RequestResult.Success<T>).data }

fun <T> Flow<BaseReposeBean<T>>.toResource(
    defaultDispatcher: CoroutineContext = Dispatchers.IO,
    isLoading: Boolean = false,
    isGetErrorCode: Boolean = true
)
        : Flow<RequestResult<T>> =
    flow {
        // flowOn moves upstream work, including the bean source, onto defaultDispatcher. The
        // collector's context still receives the values.
        flowOn(defaultDispatcher)
            .onStart {
                // Loading is emitted before any result, and only when isLoading is true.
                if (isLoading) {
                    this@flow.emit(RequestResult.Loading)
                }
            }
            .catch { e -> this@flow.emit(RequestResult.Error(e)) }
            .map { bean ->
                if (bean.success) {
                    // A successful bean becomes Success carrying its data unchanged.
                    RequestResult.Success(bean.data)
                } else {
                    // A failed bean keeps its code only when isGetErrorCode is true, otherwise
                    // null, together with msg.
                    RequestResult.Error(if (isGetErrorCode) bean.code else null, bean.msg)
                }
            }
            .collect { emit(it) }
    }
