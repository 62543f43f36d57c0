package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of [RequestResult] to its data, or null when the request did not succeed.
 */
class RequestNetworkDataFlow(
    private val source: Flow<RequestResult<*>>
) : Flow<Any?> {
    /**
     * Cold flow: each collect starts a new collection of the source, and one null is emitted for
     * every result that is not a success.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(RequestNetworkDataCollector(collector))
    }
}
