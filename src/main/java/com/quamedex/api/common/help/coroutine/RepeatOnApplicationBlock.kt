/*
 * Invokes the block once, immediately, with the collector as receiver.
 */
package com.quamedex.api.common.help.coroutine

@PublishedApi
internal suspend inline fun repeatOnApplicationBlock(
    collector: Any?,
    crossinline block: suspend Any?.() -> Unit,
) { 
    collector.block()
}
