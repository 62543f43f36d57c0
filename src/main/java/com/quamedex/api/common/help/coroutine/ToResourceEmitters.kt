/*
 * Helpers that emit loading and error request results into a flow collector.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.basic.util.log.LogHelper
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitLoading(
    isLoading: Boolean,
    collector: FlowCollector<RequestResult<*>>
) {
    // Nothing is emitted when isLoading is false.
    if (isLoading) {
        collector.emit(RequestResult.loading())
    }
}

internal suspend fun FlowCollector<RequestResult<*>>.emitError(
    e: Throwable
) {
    // The stack trace is logged before an error result is emitted with null message and data,
    // carrying only the throwable.
    LogHelper.e("******* toResource catch message *******\n ${e.stackTraceToString()}")
    emit(RequestResult.error(null, null, e))
}
