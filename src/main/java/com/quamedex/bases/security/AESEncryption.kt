/*
 * Implements Encryptor with a javax.crypto Cipher whose key and IV come from UTF-8 strings. Every
 * operation goes through doFinal, which builds a new Cipher on each call, so an instance keeps no
 * cipher state between calls. The String-facing methods use Base64 (NO_WRAP) for ciphertext and
 * UTF-8 for plaintext. Cipher failures are logged and returned as null, not thrown.
 */
package com.quamedex.bases.security

import android.util.Base64
import com.quamedex.bases.utils.LogUtils
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets.UTF_8

class AESEncryption(
    private val caller: String,
    private val secretKey: String,
    private val ivParameterSpec: String,
    private val transformation: String,
    private val inputDataDescriber: Encryptor.BytesDecoder? = null
) : Encryptor {

    /**
     * Defaults to AES/CBC/PKCS5Padding. For this mode the key must be 16, 24 or 32 UTF-8 bytes and
     * the IV 16 bytes; otherwise init throws and the result is null.
     */
    constructor(tag: String, secretKey: String, ivParameterSpec: String) : this(
        tag, secretKey, ivParameterSpec, "AES/CBC/PKCS5Padding" , null
    )

    /**
     * Null input gives null at once. Any exception from the Cipher lookup, init or doFinal is
     * caught and logged with the caller, IV, direction and the input as rendered by
     * inputDataDescriber, and the call then returns null.
     */
    private fun doFinal(input: ByteArray?, isEncrypt: Boolean): ByteArray? {
        if(input == null) return null
        return try {
            val skeySpec = SecretKeySpec(secretKey.toByteArray(UTF_8), "AES")
            Cipher.getInstance(transformation).apply {
                init(
                    if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
                    skeySpec,
                    IvParameterSpec(ivParameterSpec.toByteArray(UTF_8))
                )
            }.doFinal(input)
        } catch (e: Exception) {
            LogUtils.errorWithThrowable("CommonSecurity",e, "$caller $ivParameterSpec $isEncrypt ${SecurityUtils.decodeWith(input,inputDataDescriber)} execute occur error!")
            null
        }
    }


    override fun algorithmDesc(): String {
        return "AES-$caller"
    }

    override fun decrypt(input: ByteArray?): ByteArray? {
        return doFinal(input, false)
    }

    override fun decryptToString(input: String?): String? {
        if(input == null) return null
        // Base64.decode runs outside doFinal's catch, so malformed Base64 raises
        // IllegalArgumentException to the caller instead of returning null.
        return decrypt(Base64.decode(input, Base64.NO_WRAP))?.toString(UTF_8)
    }

    override fun encrypt(input: ByteArray?): ByteArray? {
        return doFinal(input, true)
    }

    override fun encryptToString(input: ByteArray?): String? {
        val encryptBytes = encrypt(input)
        return encryptBytes?.let { String(Base64.encode(it, Base64.NO_WRAP), UTF_8) }
    }

    override fun decrypt(input: String?): ByteArray? {
        if(input == null) return null
        return doFinal(Base64.decode(input, Base64.NO_WRAP), false)
    }

    override fun encrypt(input: String?): String? {
        // A null string turns into null bytes, which doFinal returns as null.
        val encryptBytes = doFinal(input?.toByteArray(UTF_8), true) ?: return null
        return String(Base64.encode(encryptBytes, Base64.NO_WRAP), UTF_8)
    }

    override fun decryptToString(input: ByteArray?): String? {
        return doFinal(input, false)?.toString(UTF_8)
    }

}
