package com.quamedex.api.common.help.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * 观察Created状态下的flow变化
 * @receiver CoroutineScope
 * @param flow Flow<T>
 * @param block Function2<[@ParameterName] CoroutineScope, [@ParameterName] T, Unit>
 */
suspend fun <T> CoroutineScope.repeatLifecycleOnCreated(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
) {
    // collectLatest cancels a still-running block when a new value arrives; block gets this
    // receiver scope, not the collecting coroutine's scope.
    return flow.collectLatest { block(this@repeatLifecycleOnCreated, it) }
}
