/*
 * Collects flow and runs block for each value, cancelling block's unfinished run whenever a newer
 * value arrives.
 */
package com.quamedex.api.common.help.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> CoroutineScope.repeatLifecycleOnResumed(
    flow: Flow<T>,
    block: suspend CoroutineScope.(T) -> Unit
) {
    // block receives the caller's scope, not the per-value collector scope.
    return flow.collectLatest { block(this@repeatLifecycleOnResumed, it) }
}
