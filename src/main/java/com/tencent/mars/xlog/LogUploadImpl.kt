/*
 * Packages the local logs and posts them to a remote endpoint as a multipart form with OkHttp.
 * upload first dumps logcat into the log location, zips filePath into a sibling log.zip, then
 * enqueues the POST. Results reach the caller only through the onFailure or success callbacks. A
 * successful response deletes both the zip and the logs under filePath, while a failed one leaves
 * them in place. The single-argument overload takes the same path with no failure handler.
 */
package com.tencent.mars.xlog

import android.annotation.SuppressLint
import com.quamedex.api.common.constant.NetConstant
import com.quamedex.api.common.help.Logcat
import com.quamedex.bases.device.Device
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

object LogUploadImpl : ILogUpload {

    private const val TAG = "LogUploadImpl"

    /**
     * Builds names of the form <yyyy.MM.dd>-<Device.uniqueId>-<HH:mm:ss>.zip, with the date and
     * time read by two separate clock calls.
     */
    private fun appendFileName(): String {
        val date = getCurrentTimeForFileName("yyyy.MM.dd")
        val time = getCurrentTimeForFileName("HH:mm:ss")
        val fileName = "$date-${Device.uniqueId}-$time.zip"
        return fileName
    }


    @SuppressLint("SimpleDateFormat")
    private fun getCurrentTimeForFileName(f: String): String {
        return SimpleDateFormat(f, Locale.US).format(Date(System.currentTimeMillis()))
    }

    /**
     * Returns once the call is enqueued, not when the upload ends; the callbacks then run on an
     * OkHttp worker thread rather than in the calling coroutine.
     */
    override suspend fun upload(filePath: String, onFailure: ((String?) -> Unit)?, success: ((String?) -> Unit)) {
        val fileName = appendFileName()
        val client = OkHttpClient()
        val sourceFile = File(filePath)
        // 目标文件，要压缩到哪里
        val targetFile = sourceFile.resolveSibling("log.zip").absolutePath
        // oss 地址
        val url = NetConstant.testServerUrl("https://log-upload.example/")
        // If dumping logcat throws, the method returns at once and neither callback is invoked.
        try {
            Logcat.dumpTo(sourceFile)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // 压缩zip文件
            ZipUtils.zipFile(filePath, targetFile)
            val requestBody: RequestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", "integral-log/${Device.uniqueId}/$fileName")
                    .addFormDataPart("file", fileName, File(targetFile).asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                    .build()

            val request = Request.Builder()
                    .addHeader("Authorization", "Client-ID " + UUID.randomUUID())
                    .url(url)
                    .post(requestBody)
                    .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    onFailure?.invoke(e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    DFLog.d(TAG, "upload log result ${response.message}")
                    if (response.isSuccessful) {
                        // 删除 本地日志
                        XLogFileUtils.delete(targetFile)
                        XLogFileUtils.deleteAllInDir(filePath)
                        success(response.message)
                    } else {
                        onFailure?.invoke(response.message)
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions from zipping or building the request are only printed, and no callback
            // fires.
            e.printStackTrace()
        }
    }

    override suspend fun upload(filePath: String) {
        upload(filePath, success = {})
    }

}
