/*
 * Forwards one flow's values into the receiving collector, logs any failure instead of rethrowing
 * it, then suspends for the interval.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.util.log.LogHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any?>.doEmitFunc(interval: Long, flow: Flow<Any?>) {
    runCatching { emitAll(flow) }
        .onFailure { exception -> LogHelper.e("Error while polling flow: ", exception) }
    // The wait runs even after a failure.
    delay(interval)
}
