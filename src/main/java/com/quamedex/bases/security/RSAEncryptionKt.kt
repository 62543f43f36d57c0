@file:JvmName("RSAEncryptionKt")

package com.quamedex.bases.security

/**
 *   加密时实际使用的块大小比解密块小 11 个字节
 */
internal const val RESERVE_BYTES = 11
