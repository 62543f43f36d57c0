package com.quamedex.api.net

import java.io.EOFException
import okio.Buffer

/**
 * Whether the buffer most likely holds text: its first 16 code points (of at most 64 bytes) hold
 * no control character other than whitespace. OkHttp keeps its own copy of this check internal.
 */
internal fun Buffer.isProbablyUtf8(): Boolean {
    return try {
        val prefix = Buffer()
        // Works on a copy of at most 64 bytes, so the receiver's own bytes stay unread.
        copyTo(prefix, 0, size.coerceAtMost(64))
        for (i in 0 until 16) {
            if (prefix.exhausted()) break
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
        }
        true
    } catch (e: EOFException) {
        // A code point cut off by the 64-byte limit ends here and counts as not text.
        false
    }
}
