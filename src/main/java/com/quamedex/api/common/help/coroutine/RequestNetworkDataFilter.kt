/*
 * Wraps a flow of request results and drops the ones still loading, passing the rest through in
 * upstream order.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult

import kotlinx.coroutines.flow.Flow

internal class RequestNetworkDataFilter(private val upstream: Flow<RequestResult<*>>) : Flow<RequestResult<*>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<RequestResult<*>>) {
        upstream.collect { requestResult ->
            if (!requestResult.isLoading()) {
                // Only results that are not loading reach the collector; an upstream that emits
                // only loading states yields nothing downstream.
                collector.emit(requestResult)
            }
        }
    }
}
