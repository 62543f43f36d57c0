/*
 * Describes encryption settings through key strings rather than objects. It holds a config key,
 * the keys naming the request encryptor, the response decryptor and the response verifier, and a
 * decrypt mode.
 */
package com.quamedex.bases.net

@Suppress("unused")
class HttpEncryptionModel @JvmOverloads constructor(
    val key: String?,
    val requestParamsEncryptionSecurityAlgorithmKey: String?,
    val responseBodyDecryptMode: Int,
    val responseBodyDecryptionSecurityAlgorithmKey: String?,
    val responseBodyVerifyAlgorithmKey: String?
) {

    /**
     * Use this when the mode is not given; it fills in MODE_STANDARD_DATA.
     */
    constructor(
        key: String?,
        requestParamsEncryptionSecurityAlgorithmKey: String?,
        responseBodyDecryptionSecurityAlgorithmKey: String?,
        responseBodyVerifyAlgorithmKey: String?
    ) : this(
        key,
        requestParamsEncryptionSecurityAlgorithmKey,
        MODE_STANDARD_DATA,
        responseBodyDecryptionSecurityAlgorithmKey,
        responseBodyVerifyAlgorithmKey
    )

}
