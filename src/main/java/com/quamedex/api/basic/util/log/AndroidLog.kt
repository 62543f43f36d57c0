/*
 * Forwards every Log call straight to android.util.Log at the matching level. Methods without a
 * tag log under TAG alone, while tagged methods append TAG to the caller's tag, so with the
 * default TAG a tag of "Net" becomes "Netitgl".
 */
package com.quamedex.api.basic.util.log

class AndroidLog : Log {
    override fun d(msg: String) {
        android.util.Log.d(TAG, msg)
    }

    override fun e(msg: String) {
        android.util.Log.e(TAG, msg)
    }

    override fun i(tag: String, msg: String) {
        android.util.Log.i(tag + TAG, msg)
    }

    /**
     * Sends the whole message in a single debug call, with no splitting by length.
     */
    override fun logLongMessage(tag: String, message: String) {
        android.util.Log.d(tag + TAG, message)
    }

    override fun w(tag: String, msg: String) {
        android.util.Log.w(tag + TAG, msg)
    }

    override fun d(tag: String, msg: String) {
        android.util.Log.d(tag + TAG, msg)
    }

    override fun e(msg: String, th: Throwable) {
        android.util.Log.e(TAG, msg, th)
    }

    override fun i(msg: String) {
        android.util.Log.i(TAG, msg)
    }

    override fun w(msg: String) {
        android.util.Log.w(TAG, msg)
    }

    /**
     * String.format runs before logging, so specifiers that don't match content throw and nothing
     * is logged.
     */
    override fun d(tag: String, msg: String, vararg content: Any) {
        android.util.Log.d(tag + TAG, String.format(msg, *content))
    }

    override fun e(tag: String, msg: String) {
        android.util.Log.e(tag + TAG, msg)
    }
}
