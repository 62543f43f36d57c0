package com.quamedex.api.common.help.coroutine

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.common.bean.BaseReposeBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns a response into a success or error result; on error the code or the message
 * is used depending on [isGetErrorCode].
 */
class ToResourceMapCollector(
    private val collector: FlowCollector<@JvmSuppressWildcards Any?>,
    private val isGetErrorCode: Boolean
) : FlowCollector<@JvmSuppressWildcards BaseReposeBean<*>> {
    override suspend fun emit(value: BaseReposeBean<*>) {
        // Only the success flag decides the branch, and data is passed on in both cases.
        val resource = if (value.success) {
            RequestResult.success(value.data, value.msg)
        } else {
            RequestResult.error(
                if (isGetErrorCode) value.code else value.msg,
                value.data
            )
        }

        collector.emit(resource)
    }
}
