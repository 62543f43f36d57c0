/*
 * Runs block for each flow value, cancelling the previous run if it is still going when a new
 * value comes.
 */
package com.quamedex.api.common.help.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> CoroutineScope.repeatLifecycleOnStarted(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
) {
    // Passes the receiver scope, not the scope collectLatest creates, into block.
    return flow.collectLatest { block(this@repeatLifecycleOnStarted, it) }
}
