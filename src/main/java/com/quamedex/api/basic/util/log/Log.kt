/*
 * Declares the logging calls at debug, error, info and warn levels, plus an error call that takes
 * a throwable.
 */
package com.quamedex.api.basic.util.log

interface Log {

    fun d(msg: String)

    fun d(tag: String, msg: String)

    fun d(tag: String, msg: String, vararg content: Any)

    fun e(msg: String)

    fun e(tag: String, msg: String)

    fun e(msg: String, th: Throwable)

    fun i(msg: String)

    fun i(tag: String, msg: String)

    fun logLongMessage(tag: String, message: String)

    fun w(msg: String)

    fun w(tag: String, msg: String)

    /**
     * Implementations that don't override TAG get this default, which they add to each tag.
     */
    val TAG: String
        get() = "itgl"
}
