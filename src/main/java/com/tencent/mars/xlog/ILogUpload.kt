/*
 * Contract for uploading logs at a path, optionally reporting outcome through callbacks.
 */
package com.tencent.mars.xlog

/**
 * desc   : 日志上传接口
 */
interface ILogUpload {


    suspend fun upload(filePath: String)

    suspend fun upload(filePath: String, onFailure: ((String?) -> Unit)? = null, success:((String?) -> Unit))

}
