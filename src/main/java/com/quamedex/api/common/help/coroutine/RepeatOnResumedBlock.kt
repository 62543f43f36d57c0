/*
 * Runs the block a single time on the given scope and returns once the block completes.
 */
package com.quamedex.api.common.help.coroutine

import kotlinx.coroutines.CoroutineScope

@PublishedApi
internal suspend inline fun repeatOnResumedBlock(
    scope: CoroutineScope,
    crossinline block: suspend CoroutineScope.() -> Unit,
) { 
    scope.block()
}
