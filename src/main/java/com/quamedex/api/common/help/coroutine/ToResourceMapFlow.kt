/*
 * Wraps a response flow so that collecting it sends each response through ToResourceMapCollector,
 * which turns it into a success or error result.
 */
package com.quamedex.api.common.help.coroutine

import com.quamedex.api.common.bean.BaseReposeBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of [BaseReposeBean] responses to request results.
 */
class ToResourceMapFlow(
    private val source: Flow<BaseReposeBean<*>>,
    private val isGetErrorCode: Boolean
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Nothing is read from the source until collect is called, and each call gets its own
        // collector with the same isGetErrorCode.
        source.collect(
            ToResourceMapCollector(
                collector,
                isGetErrorCode
            )
        )
    }
}
