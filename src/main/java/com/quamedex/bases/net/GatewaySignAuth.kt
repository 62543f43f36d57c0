/*
 * Builds Base64 tokens from an app id, a secret and the timestamp taken when the instance was
 * created. Each getter draws new random salt through RandomStringUtils with the shared Random and
 * StringBuilder, so repeated reads give different strings. dsf wraps an SM3 hex digest of id,
 * secret and timestamp in salt, dtsf joins salt and timestamp, and daf joins salt and the app id.
 */
package com.quamedex.bases.net

import android.util.Base64
import com.quamedex.bases.ext.digest
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.AlgorithmOutputType
import com.quamedex.bases.utils.RandomStringUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random

@Suppress("unused")
class GatewaySignAuth(val appId: String, val appSecret: String) {
    /**
     * Fixed at construction, so every token from this instance embeds the same value however long
     * it lives.
     */
    private val timestamp: Long = System.currentTimeMillis()
    private val random: Random = Random()
    private val sb: StringBuilder = StringBuilder()

    val dsf: String
        get() {
            try {
                val salt1 = RandomStringUtils.randomString(sb, random, 4, -1)
                val encryptData = "$appId$appSecret$timestamp"
                // sm3 摘要
                val sign = encryptData.digest(Algorithm.Digest.SM3, AlgorithmOutputType.Hex.Default)
                // The layout before encoding is 4 salt characters, then the hex digest, then 3
                // more salt characters. That string is UTF-8 encoded and then Base64 encoded
                // without line breaks.
                return Base64.encodeToString(
                    StringBuilder().append(salt1)
                        .append(sign)
                        .append(RandomStringUtils.randomString(sb, random, 3, -1))
                        .toString()
                        .toByteArray(Charset.forName("UTF-8")),
                    Base64.NO_WRAP
                )
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e)
            }
        }

    val dtsf: String
        get() {
            try {
                val salt1 = RandomStringUtils.randomString(sb, random, 6, 2)
                // The timestamp is appended as its decimal digits directly after the salt, with no
                // separator.
                val encryptData = salt1 + timestamp
                return Base64.encodeToString(encryptData.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e)
            }
        }

    val daf: String
        get() {
            try {
                val salt = RandomStringUtils.randomString(sb, random, 4, -1) + appId
                return Base64.encodeToString(salt.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e)
            }
        }

}
