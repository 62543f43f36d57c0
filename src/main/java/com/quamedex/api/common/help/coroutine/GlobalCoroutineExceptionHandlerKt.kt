/*
 * Factory that creates the handler as a context element, with defaults of code -1, message
 * "unknown" and reporting on.
 */
@file:JvmName("GlobalCoroutineExceptionHandlerKt")

package com.quamedex.api.common.help.coroutine

import kotlin.coroutines.CoroutineContext

fun onReleaseModeExceptionHandler(
    errCode: Int = -1,
    errMsg: String = "unknown",
    report: Boolean = true,
): CoroutineContext.Element = GlobalCoroutineExceptionHandler(errCode, errMsg, report)
