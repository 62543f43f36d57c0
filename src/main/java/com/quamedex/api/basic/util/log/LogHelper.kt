package com.quamedex.api.basic.util.log

object LogHelper : Log {

    /**
     * Messages up to this length go out as one entry.
     */
    private const val MAX_LOG_LENGTH = 4000

    /**
     * Built on first use; every call in this object goes through this QuameDexLog.
     */
    private val log: Log by lazy {
        QuameDexLog()
    }

    /**
     * Text longer than 4000 characters is logged in chunks of at most 4000 characters
     */
    override fun logLongMessage(tag: String, message: String) {
        if (message.length > MAX_LOG_LENGTH) {
            var i = 0
            // Runs length/4000 + 1 times. For 9000 characters, the chunks are 0–4000, 4000–8000
            // and 8000–9000.
            while (i <= message.length / MAX_LOG_LENGTH) {
                val start = i * MAX_LOG_LENGTH
                var end = (i + 1) * MAX_LOG_LENGTH
                // Clamps the last chunk to the message end so substring stays in bounds.
                end = if (end > message.length) message.length else end
                // Each chunk is a separate debug entry under the same tag, logged in order.
                log.d(tag, message.substring(start, end))
                ++i
            }
        } else {
            log.d(tag, message)
        }
    }

    /**
     * Print w to warn
     * @param msg information
     */
    override fun w(msg: String) {
        log.w(msg)
    }

    /**
     * Print w to warn
     *
     * @param tag tag prefix, combined with TAG
     * @param msg information
     */
    override fun w(tag: String, msg: String) {
        log.w(tag, msg)
    }

    /**
     * Print d to debug
     *
     * @param msg information
     */
    override fun d(msg: String) {
        log.d(msg)
    }

    /**
     * Print d to debug
     *
     * @param tag tag prefix, combined with TAG
     * @param msg information
     */
    override fun d(tag: String, msg: String) {
        log.d(tag, msg)
    }

    /**
     * Print e to error
     *
     * @param msg information
     */
    override fun e(msg: String) {
        log.e(msg)
    }

    /**
     * Print i to info
     *
     * @param msg information
     */
    override fun i(msg: String) {
        log.i(msg)
    }

    /**
     * Print e to error
     *
     * @param tag tag prefix, combined with TAG
     * @param msg information
     */
    override fun e(tag: String, msg: String) {
        log.e(tag, msg)
    }

    override fun e(msg: String, th: Throwable) {
        log.e(msg, th)
    }

    /**
     * Print i to info
     *
     * @param tag tag prefix, combined with TAG
     * @param msg information
     */
    override fun i(tag: String, msg: String) {
        log.i(tag, msg)
    }

    /**
     * @param tag tag prefix, combined with TAG
     * @param msg Output format
     * @param content Replace character
     */
    override fun d(tag: String, msg: String, vararg content: Any) {
        // Formats here and calls the two-argument d, so the delegate never formats the text again.
        log.d(tag, String.format(msg, *content))
    }
}
