/*
 * Calls the block once on the scope, passing the collector in as the block's single argument.
 */
package com.quamedex.api.common.help.coroutine

import kotlinx.coroutines.CoroutineScope

@PublishedApi
internal suspend inline fun repeatOnViewLifecycleOnComponentBlock(
    collector: Any?,
    scope: CoroutineScope,
    crossinline block: suspend CoroutineScope.(Any?) -> Unit,
) { 
    scope.block(collector)
}
