package com.quamedex.bases.security

/**
 * How the result bytes of an [Algorithm] are written out as text.
 */
sealed class AlgorithmOutputType {

    /**
     * @param flag android.util.Base64 flags, e.g. Base64.NO_WRAP.
     */
    class Base64(val flag: Int) : AlgorithmOutputType()

    /**
     * Two hex digits per byte, joined by [Style.separator] between [Style.prefix] and
     * [Style.postfix]; [Style.bytesRange] keeps only those bytes.
     */
    open class Hex(val style: Style) : AlgorithmOutputType() {

        /**
         * bytesRange indexes the result bytes. For example, 0..3 keeps the first four bytes, which
         * is eight hex digits.
         */
        class Style(
            val separator: String = "",
            val prefix: String = "",
            val postfix: String = "",
            val isUpperCase: Boolean = false,
            val bytesRange: IntRange? = null
        )

        /** Plain lowercase hex, e.g. "0a1b2c". */
        object Default : Hex(Style())

        /** Certificate fingerprint form, e.g. "0A:1B:2C". */
        object Signature : Hex(Style(separator = ":", isUpperCase = true))
    }
}
