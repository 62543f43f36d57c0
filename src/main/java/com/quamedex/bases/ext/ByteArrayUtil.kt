/*
 * Hashes or MACs byte arrays and renders bytes as Base64 or hex text. algorithm streams the array
 * through the input-stream overload and closes the stream afterwards. md5, digest and mac only
 * choose the algorithm and default to Hex.Default output. contentAs formats the bytes itself,
 * using a Base64 flag or a hex style with separator, prefix, postfix, letter case and an optional
 * byte range.
 */
@file:JvmName("ByteArrayUtil")

package com.quamedex.bases.ext

import android.util.Base64
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

fun ByteArray.algorithm(algorithm: Algorithm, output: AlgorithmOutputType): String =
    inputStream().use { it.algorithm(algorithm, output) }

fun ByteArray.contentAs(type: AlgorithmOutputType): String {
    return when (type) {
        is AlgorithmOutputType.Base64 -> Base64.encode(this, type.flag).toString(Charsets.UTF_8)
        is AlgorithmOutputType.Hex -> {
            // Exact length of the full hex text: two digits per byte, one separator between each
            // pair, plus prefix and postfix. For example, 3 bytes with ":" and no prefix or
            // postfix give 8.
            val capacity = this.size * 2 +
                type.style.separator.length * (this.size - 1) +
                type.style.prefix.length +
                type.style.postfix.length
            val stringBuilder = StringBuilder(capacity)
            val content = joinTo(
                stringBuilder, type.style.separator,
                type.style.prefix,
                type.style.postfix
            ) {
                val hex = Integer.toHexString(it.toInt() and 0xFF)
                // 单个十六进制位时，先向结果中写入前导 0
                if (hex.length == 1) {
                    // joinTo appends each lambda result to this same builder right after the
                    // lambda returns, so a 0 written here lands just before the single digit.
                    stringBuilder.append("0")
                }
                "$hex"
            }.let {
                if (type.style.isUpperCase) {
                    it.toString().uppercase(Locale.ENGLISH)
                } else {
                    it.toString()
                }
            }
            type.style.bytesRange?.let {
                val first = max(0, min(it.first, this.size - 1))
                val last = min(this.size - 1, max(it.last, 0))
                // Each byte takes two digits plus one separator, and the range is first clamped to
                // the array. With ":", no prefix and range 1..2 over four bytes, start is 3 and
                // end is 8, so "aa:bb:cc:dd" yields "bb:cc" with the postfix dropped.
                val start = (type.style.separator.length + 2) * first + type.style.prefix.length
                val length = (last - first + 1)
                val end = start + type.style.separator.length * (length - 1) + length * 2
                content.substring(start, end)
            } ?: content
        }
    }
}

fun ByteArray.md5(): String {
    return this.algorithm(Algorithm.Digest.MD5, AlgorithmOutputType.Hex.Default)
}

@JvmOverloads
fun ByteArray.digest(
    algorithm: Algorithm.Digest,
    output: AlgorithmOutputType = AlgorithmOutputType.Hex.Default
) = this.algorithm(algorithm, output)

@JvmOverloads
fun ByteArray.mac(
    algorithm: Algorithm.MAC,
    output: AlgorithmOutputType = AlgorithmOutputType.Hex.Default
) = this.algorithm(algorithm, output)
