/*
 * Hashes a file's contents by streaming them through a buffered input stream that is closed
 * afterwards, and md5 returns the MD5 in default hex.
 */
package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import java.io.File

fun File.algorithm(algorithm: Algorithm, output: AlgorithmOutputType): String =
    inputStream().buffered().use { it.algorithm(algorithm, output) }

fun File.md5(): String {
    return this.algorithm(Algorithm.Digest.MD5, AlgorithmOutputType.Hex.Default)
}
