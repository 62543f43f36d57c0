/*
 * Unwraps each request result for the downstream collector, passing on the data only on success.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the data of a successful [RequestResult], null otherwise.
 */
class RequestNetworkDataCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards Any?>
) : FlowCollector<@JvmSuppressWildcards RequestResult<*>> {
    override suspend fun emit(value: RequestResult<*>) {
        // A loading or failed result emits null, which looks the same downstream as a success with
        // null data.
        val resourceValue = if (value.isSuccess) value.data else null
        collector.emit(resourceValue)
    }
}
