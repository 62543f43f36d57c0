/*
 * Lookup contract that returns encryption settings, an encryptor or a verifier for a nullable key,
 * where each lookup may return null.
 */
package com.quamedex.bases.net

import com.quamedex.bases.security.Encryptor
import verifier.ResponseDataVerifier

interface HttpEncryptionFetcher {

    fun getHttpEncryption(key: String?): HttpEncryption?

    fun getSecurityEncryption(key: String?): Encryptor?

    fun getVerifier(key: String?): ResponseDataVerifier?

}
