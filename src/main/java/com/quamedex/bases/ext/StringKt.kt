/*
 * Text counterparts of the stream helpers: each encodes the string with the given charset, UTF-8
 * by default, and passes the bytes to ByteArray.algorithm.
 */
@file:JvmName("StringKt")

package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import java.nio.charset.Charset

@JvmOverloads
fun String.algorithm(algorithm: Algorithm, output: AlgorithmOutputType, charset: Charset=Charsets.UTF_8) =
  toByteArray(charset).algorithm(algorithm, output)

/**
 * Only narrows the parameter to a digest; the result equals calling algorithm directly.
 */
@JvmOverloads
fun String.digest(algorithm: Algorithm.Digest, output: AlgorithmOutputType, charset: Charset=Charsets.UTF_8) =
  algorithm(algorithm,output,charset)

@JvmOverloads
fun String.md5(output: AlgorithmOutputType=AlgorithmOutputType.Hex.Default, charset: Charset=Charsets.UTF_8)=
    algorithm(Algorithm.Digest.MD5,output, charset)
