/*
 * Holds the per-request crypto settings: an optional encryptor for request parameters, a response
 * decrypt mode (MODE_FULL or MODE_STANDARD_DATA), an optional response decryptor, a verifier and a
 * server data model.
 */
package com.quamedex.bases.net

import androidx.annotation.Keep
import com.quamedex.bases.security.Encryptor
import datamodel.ServerDataModel
import verifier.ResponseDataVerifier

// 响应体解密模式
const val MODE_FULL = 0
const val MODE_STANDARD_DATA = 1

/**
 * 网络请求加解密配置：请求参数加密器、响应体解密模式及响应体解密器。
 */
@Keep
class HttpEncryption @JvmOverloads constructor(
    val requestParamsEncryption: Encryptor?,
    val responseBodyDecryptMode: Int,
    val responseBodyDecryption: Encryptor?,
    responseDataVerifier: ResponseDataVerifier?,
    serverDataModel: ServerDataModel?
) {

    // 传入的校验器与数据模型
    val responseDataVerifier: ResponseDataVerifier? = responseDataVerifier

    val serverDataModel: ServerDataModel? = serverDataModel

    /**
     * This three-argument form sets the mode to MODE_STANDARD_DATA and the server data model to
     * null.
     */
    constructor(requestParamsEncryption: Encryptor?, encryption: Encryptor?, responseDatVerifier: ResponseDataVerifier?) : this(
        requestParamsEncryption, MODE_STANDARD_DATA, encryption,responseDatVerifier,null
    )

}
