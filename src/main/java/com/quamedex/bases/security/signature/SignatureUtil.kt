/*
 * Adds an extension that digests an Android package Signature's bytes through the shared ByteArray
 * digest helper, using SHA1 and the Hex.Signature output type by default.
 */
@file:JvmName("SignatureUtil")

package com.quamedex.bases.security.signature

import android.content.pm.Signature
import com.quamedex.bases.ext.digest
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import com.quamedex.bases.utils.LogUtils

/**
 * 对指定签名生成摘要
 * @param[algorithm][com.quamedex.bases.security.Algorithm.Digest]
 * @param[outputType][com.quamedex.bases.security.AlgorithmOutputType]
 * @see[com.quamedex.bases.ext.ByteArrayUtil.digest]
 */
@JvmOverloads
fun Signature.messageDigest(algorithm: Algorithm.Digest = Algorithm.Digest.SHA1, outputType: AlgorithmOutputType = AlgorithmOutputType.Hex.Signature): String? {
    // Any exception from the digest is logged and turned into a null result, so callers must
    // handle null.
    return try {
        toByteArray().digest(algorithm, outputType)
    } catch (e: Exception) {
        LogUtils.e("Signature", e, "get messageDigest occur error!")
        null
    }
}
