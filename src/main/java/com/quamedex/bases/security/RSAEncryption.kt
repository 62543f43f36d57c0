/*
 * Encrypts and decrypts with RSA by cutting input into blocks that each fit one cipher operation
 * and joining their outputs. The Builder collects a key, either a Key object or Base64 text read
 * as X.509 public or PKCS#8 private, plus a key length and a transformation; build() needs a key.
 * Every String and ByteArray overload ends in encrypt(ByteArray) or decrypt(ByteArray), adding or
 * removing Base64 without line breaks. Both of those pass their block size to doFinalWithBlock.
 */
package com.quamedex.bases.security

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.Key
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlin.math.min

/**
 * RSA 加密
 */
class RSAEncryption private constructor(
        private val key: Key/*加密密钥*/,
        private val cipherTransformation/*RSA加密算法*/: String,
        private val keyLength/*密钥长度*/: Int,
        private val decryptBlockSize/*解密块的大小，默认为密钥长度除以8*/: Int = keyLength / 8,
        private val encryptBlockSize/*加密块的大小*/: Int = decryptBlockSize - RESERVE_BYTES
) : Encryptor {
    /**
     * [RSAEncryption] 的构建器
     */
    class Builder {
        private var cryptographicKey: Key? = null
        /**
         * Only sets the block sizes and is never checked against the key. The default 1024 gives
         * 128-byte decrypt blocks and 117-byte encrypt blocks after the 11 reserved bytes.
         */
        private var cryptographicKeyLength = 1024
        private var cipherTransformation = "RSA/NONE/PKCS1Padding"

        fun cipherTransformation(cipherTransformation: String): Builder {
            this.cipherTransformation = cipherTransformation
            return this
        }

        fun cryptographicKey(key: Key, keyLength: Int): Builder {
            this.cryptographicKey = key
            this.cryptographicKeyLength = keyLength
            return this
        }

        fun cryptographicKey(keyString: String, isPublicKey: Boolean): Builder {
            return cryptographicKey(keyString, 1024, isPublicKey)
        }

        fun cryptographicKey(keyString: String, keyLength: Int, isPublicKey: Boolean): Builder {
            // Bad Base64 or bad key bytes throw here, not later in build().
            val keys = keyString.toByteArray()
            val decoded = Base64.decode(keys, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")

            val key: Key = if (isPublicKey) keyFactory.generatePublic(X509EncodedKeySpec(decoded))
            else keyFactory.generatePrivate(PKCS8EncodedKeySpec(decoded))

            return cryptographicKey(key, keyLength)
        }

        fun build(): RSAEncryption {
            if (cryptographicKey == null) throw IllegalArgumentException("Key 不能为空！")
            return RSAEncryption(cryptographicKey!!, cipherTransformation, cryptographicKeyLength)
        }
    }

    /**
     * With the default transformation this gives "RSA-RSA/NONE/PKCS1Padding".
     */
    override fun algorithmDesc(): String {
        return "RSA-" + cipherTransformation
    }

    override fun encryptToString(data: ByteArray?): String? {
        return encrypt(data)?.let { bytes ->
            String(Base64.encode(bytes, Base64.NO_WRAP))
        }
    }

    /**
     * Reads the plaintext bytes with the default charset, which matches the toByteArray() call in
     * encrypt(String).
     */
    override fun decryptToString(data: ByteArray?): String? {
        return decrypt(data)?.let { String(it) }
    }

    override fun encrypt(data: String?): String? {
        return data?.let {
            encrypt(it.toByteArray())?.let { bytes ->
                String(Base64.encode(bytes, Base64.NO_WRAP))
            }
        }
    }

    override fun decryptToString(data: String?): String? {
        return data?.let {
            decryptToString(Base64.decode(it, Base64.NO_WRAP))
        }
    }

    override fun encrypt(data: ByteArray?): ByteArray? {
        if (data == null) return null
        // A new Cipher is made for each call, so no cipher state carries over between calls;
        // cipher exceptions reach the caller.
        val cipher = Cipher.getInstance(cipherTransformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return doFinalWithBlock(cipher, data, encryptBlockSize)
    }

    override fun decrypt(data: ByteArray?): ByteArray? {
        if (data == null) return null
        val cipher = Cipher.getInstance(cipherTransformation)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return doFinalWithBlock(cipher, data, decryptBlockSize)
    }

    override fun decrypt(data: String?): ByteArray? {
        return data?.let {
            decrypt(Base64.decode(it, Base64.NO_WRAP))
        }
    }

    private fun doFinalWithBlock(cipher: Cipher, data: ByteArray, maxBlockSize: Int): ByteArray {
        val inputLen = data.size
        // Example with a 1024 key: 300 bytes are encrypted as blocks of 117, 117 and 66, each
        // giving 128 bytes, so 384 in all. Decrypting reads those back as three 128-byte blocks.
        return if (inputLen <= maxBlockSize) cipher.doFinal(data) else {
            var offSet = 0
            val out = ByteArrayOutputStream(maxBlockSize * (inputLen / maxBlockSize + if (inputLen % maxBlockSize != 0) 1 else 0))
            while (offSet < inputLen) {
                val inputLen1 = min(inputLen - offSet, maxBlockSize)
                out.write(cipher.doFinal(data, offSet, inputLen1))
                // The offset moves a full block at a time; min() above shortens only the last
                // block.
                offSet += maxBlockSize
            }
            out.close()
            out.toByteArray()
        }
    }
}
