/*
 * Extension functions that hash or authenticate the whole content of an InputStream and render the
 * raw result in a chosen output format, plus a helper that copies a stream into a file. algorithm
 * dispatches on the Algorithm subtype to digest or mac, and both build on digestBytes. The global
 * DEBUG flag makes them log which provider supplied the engine. None of these functions close the
 * stream they read.
 */
@file:JvmName("IOKt")

package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import com.quamedex.bases.utils.LogUtils
import util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private const val TAG = "InputSteamUtil"
/**
 * When true, digestBytes and mac log the algorithm name and its provider; it is one mutable
 * top-level flag shared by every caller.
 */
var DEBUG = false
fun InputStream.algorithm(algorithm: Algorithm, output: AlgorithmOutputType): String {
    return when (algorithm) {
        is Algorithm.Digest -> digest(algorithm, output)
        is Algorithm.MAC.HMAC -> mac(algorithm, output)
    }
}

/**
 * Returns false instead of throwing on any IOException, including failure to open the destination;
 * only the file stream is closed, the source stays open.
 */
fun InputStream.copyTo(destinationFile: File): Boolean {
    var os: FileOutputStream? = null
    return try {
        // The result is ignored, so a directory that cannot be created shows up as the open below
        // throwing.
        destinationFile.parentFile?.mkdirs()
        // os is captured before copying so the finally block can close the file even when the copy
        // fails.
        copyTo(FileOutputStream(destinationFile).also { os = it })
        true
    } catch (io: IOException) {
        LogUtils.e("IOUtil", io, "copy to $destinationFile failed!")
        false
    } finally {
        FileUtils.closeQuietly(os)
    }
}

@JvmOverloads
fun InputStream.digest(algorithm: Algorithm.Digest, output: AlgorithmOutputType=AlgorithmOutputType.Hex.Default): String {
    return digestBytes(algorithm).contentAs(output)
}

@JvmOverloads
fun InputStream.mac(algorithm: Algorithm.MAC, output: AlgorithmOutputType=AlgorithmOutputType.Hex.Default): String {
    return if (algorithm is Algorithm.MAC.HMAC) {
        val mac = if (algorithm.provider.isNullOrEmpty()) {
            Mac.getInstance(algorithm.name)
        } else {
            Mac.getInstance(algorithm.name, algorithm.provider)
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "create algorithm(mac) ${algorithm.name} for provider ${algorithm.provider}:${mac.provider.info}")
        }
        mac.init(SecretKeySpec(algorithm.key, algorithm.name))
        // With doDigest set, the stream is hashed first and the MAC covers only that digest;
        // otherwise the whole stream is read into memory and authenticated.
        mac.doFinal(algorithm.doDigest?.let { digestBytes(it) } ?: readBytes()).contentAs(output)
    } else {
        throw NoWhenBranchMatchedException()
    }
}

fun InputStream.md5(): String {
    return digest(Algorithm.Digest.MD5,  AlgorithmOutputType.Hex.Default)
}

fun InputStream.digestBytes(algorithm: Algorithm.Digest): ByteArray {
    val bytes = ByteArray(8 * 1024)
    val digest: MessageDigest = if (algorithm.provider.isNullOrEmpty()) {
        MessageDigest.getInstance(algorithm.name)
    } else {
        MessageDigest.getInstance(algorithm.name, algorithm.provider)
    }
    if (DEBUG) {
        LogUtils.debug(TAG, "create algorithm(messageDigest) ${algorithm.name} for provider ${algorithm.provider}:${digest.provider.info}")
    }
    // read returns -1 at end of stream, which ends the loop; for example, a 20 KiB stream feeds
    // 8192, 8192 and 4096 bytes.
    var count = read(bytes)
    while (count >= 0) {
        digest.update(bytes, 0, count)
        count=read(bytes)
    }
    return digest.digest()
}
