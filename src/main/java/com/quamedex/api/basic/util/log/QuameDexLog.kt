/*
 * Sends every Log call to LogUtils, using the same tag scheme as the Android logger: TAG alone, or
 * the caller's tag followed by TAG. LogHelper lazily builds one instance and sends all of its
 * calls through it.
 */
package com.quamedex.api.basic.util.log

import com.quamedex.bases.utils.LogUtils

class QuameDexLog : Log {
    override fun d(msg: String) {
        LogUtils.debug(TAG, msg)
    }

    override fun e(msg: String) {
        LogUtils.error(TAG, msg)
    }

    override fun i(tag: String, msg: String) {
        LogUtils.info(tag + TAG, msg)
    }

    /**
     * Sends the whole message in one debug call; LogHelper does its own splitting into pieces and
     * calls d instead.
     */
    override fun logLongMessage(tag: String, message: String) {
        LogUtils.debug(tag + TAG, message)
    }

    override fun w(tag: String, msg: String) {
        LogUtils.warn(tag + TAG, msg)
    }

    override fun d(tag: String, msg: String) {
        LogUtils.debug(tag + TAG, msg)
    }

    /**
     * LogUtils takes the throwable before the message, so the order here differs from the
     * interface.
     */
    override fun e(msg: String, th: Throwable) {
        LogUtils.errorWithCause(TAG, th, msg)
    }

    override fun i(msg: String) {
        LogUtils.info(TAG, msg)
    }

    override fun w(msg: String) {
        LogUtils.warn(TAG, msg)
    }

    /**
     * The message is formatted here, so LogUtils receives finished text.
     */
    override fun d(tag: String, msg: String, vararg content: Any) {
        LogUtils.debug(
            tag + TAG, String.format(msg, *content)
        )
    }

    override fun e(tag: String, msg: String) {
        LogUtils.error(tag + TAG, msg)
    }

}
