/*
 * Passes each result to the wrapped collector unchanged.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every [RequestResult] to the wrapped collector.
 */
internal class ToResourceCollector<T>(
    private val collector: FlowCollector<RequestResult<T>>
) : FlowCollector<RequestResult<T>> {

    /**
     * Suspends until the wrapped collector has handled the value.
     */
    override suspend fun emit(value: RequestResult<T>) {
        collector.emit(value)
    }
}
