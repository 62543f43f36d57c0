/*
 * Adds the user's token header to outgoing OkHttp requests and, when the JSON response reports a
 * token error, refreshes the token and retries. Each call first strips a "mustToken" marker
 * header, then waits up to 6 seconds for the token provider to initialise. It then sends the
 * request with the token and buffers the body, unzipping a copy when gzip-encoded. It reads the
 * JSON "code" and passes it to the optional listener. On a token error, a class-wide lock
 * serialises refreshes so concurrent requests reuse a token another thread already obtained. The
 * request is then retried with the new token, returned as is for mustToken requests, or retried
 * without any token.
 */
package com.quamedex.api.net

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.BasicApplication
import com.quamedex.api.common.bean.ResponseCode
import com.quamedex.api.common.entrypoint.UserServiceEntryPoint
import com.quamedex.api.common.service.user.UserToken
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import java.nio.charset.Charset
import kotlin.coroutines.resume

class TokenInterceptor(private val responseListener: TokenResponseListener? = null) : Interceptor {

    companion object {
        private const val TAG = "TokenInterceptor"
    }

    /**
     * This is resolved from the application's Hilt entry point on first use and shared by every
     * intercept call on this instance.
     */
    private val tokenProvider by lazy {
        EntryPointAccessors.fromApplication(
            BasicApplication.getAppContext(), UserServiceEntryPoint::class.java
        ).userTokenProviderImpl()
    }

    /**
     * This blocks the OkHttp calling thread until the provider's callback delivers a result. It is
     * only called while the class lock is held, so one refresh runs at a time.
     */
    private fun refreshToken() = runBlocking {
        suspendRefreshToken()
    }

    /**
     * Whatever RequestResult the refresh callback receives, success or failure, resumes the
     * coroutine.
     */
    private suspend fun suspendRefreshToken() = suspendCancellableCoroutine<RequestResult<UserToken>> {
        tokenProvider.refresh { newToken ->
            it.resume(newToken)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // 判断header是否有必须token
        var hadMustToken = false
        // Any non-empty value marks the request, and the marker is removed so it is not sent.
        // Later, the flag makes a failed refresh return the error response instead of retrying
        // without a token.
        request.headers.get("mustToken")?.let {
            if (it.isNotEmpty()) {
                hadMustToken = true
                request = request.newBuilder().removeHeader("mustToken").build()
            }
        }

        val tag = request.tag() ?: Request::class.java

        // 等待初始化完成
        if (!tokenProvider.isInitialized()) {
            LogHelper.e(TAG, "ReqWait $tag init is not finish.")
            // This is a double-checked wait on a class-wide lock: concurrent requests queue behind
            // one waiter and skip waiting once initialisation is seen as finished.
            synchronized(TokenInterceptor::class.java) {
                if (!tokenProvider.isInitialized()) {
                    LogHelper.i(TAG, "ReqWait $tag wait start.")
                    runBlocking {
                        // On timeout this yields null, which is logged, and the request proceeds
                        // with whatever token exists then.
                        withTimeoutOrNull(6000) {
                            tokenProvider.awaitInitFinish()
                        }.run {
                            LogHelper.i(TAG, "ReqWait $tag wait end.$this")
                        }
                    }
                }
                LogHelper.i(TAG, "ReqWait $tag wait finish.")
            }
        }

        // 是否携带token进行网络请求
        val userToken = tokenProvider.token
        // Without a token the request goes out unchanged and no response code is inspected.
        if (userToken?.token.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        val tokenRequest = request.newBuilder().apply {
            this.header(tokenProvider.tokenKey, userToken?.token!!)
        }.build()

        // 开始请求
        val response = chain.proceed(tokenRequest)
        // Only successful and 401 responses are inspected, so, for example, a 500 is returned
        // directly.
        if ((response.isSuccessful || response.code == 401).not()) {
            return response
        }

        val responseBody = response.body!!
        val headers = response.headers

        val source = responseBody.source()
        // This loads the whole body into the source's buffer without consuming it, and the clones
        // read below leave it intact for the caller.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        var buffer = source.buffer
        if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
            // A clone is decompressed so the source buffer keeps the compressed bytes, and only
            // the local variable points at the inflated copy.
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }

        val charset: Charset = responseBody.contentType()?.charset() ?: Charset.forName("UTF8")

        if (!buffer.isProbablyUtf8()) {
            return response
        }

        val responseStr = buffer.clone().readString(charset)
        try {
            val responseJson = JSONObject(responseStr)
            val code = responseJson.optString("code")

            if (code.isNotEmpty()) {
                responseListener?.onResponse(
                    response.request.url.toString(), code, responseJson.optString("msg")
                )
            }

            LogHelper.i(TAG, "responseStr.code=$code")
            if (code == "CD001005" || ResponseCode(code).isTokenError()) {
                var errorCode: String? = null
                var token: String? = null

                synchronized(TokenInterceptor::class.java) {
                    val requestToken = response.request.headers.get(tokenProvider.tokenKey)
                    val newToken = tokenProvider.token?.token
                    // If the provider now holds a different token than this request sent, another
                    // thread already refreshed it. For example, a request sent with "A" while the
                    // provider holds "B" is retried with "B".
                    if (newToken != null && requestToken != null && requestToken != newToken) {
                        LogHelper.d(TAG, """
                            user token already refreshed.
                            |old=$requestToken
                            |new=$newToken
                        """.trimMargin())
                        token = newToken
                    } else {
                        // 执行刷新
                        val result = refreshToken()
                        if (!result.isSuccess || result.data == null) {
                            // A failure message starting with "CD" becomes the error code;
                            // otherwise EMPTY_TOKEN is set only if the provider has no token left.
                            // A set errorCode leads to a retry without the token header.
                            if (result.message?.startsWith("CD") == true) {
                                errorCode = result.message!!
                            } else {
                                if (tokenProvider.token?.token.isNullOrEmpty()) {
                                    errorCode = "EMPTY_TOKEN"
                                }
                            }
                            LogHelper.d(TAG, "user token refresh fail.msg=${result.message}")
                        } else {
                            token = result.data?.token
                        }
                    }
                    LogHelper.d(TAG, "user token after refreshed.errorCode=$errorCode, token=$token")
                }
                if (token.isNullOrEmpty().not()) {
                    // 重新请求
                    response.close()
                    return chain.proceed(
                        response.request.newBuilder().header(tokenProvider.tokenKey, token!!).build()
                    )
                } else {
                    if (hadMustToken) {
                        return response
                    }
                    // 移除token
                    if (!errorCode.isNullOrEmpty()) {
                        response.close()
                        return chain.proceed(
                            response.request.newBuilder().removeHeader(tokenProvider.tokenKey).build()
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.e("handle token occur error! url=${response.request.url} responseStr=$responseStr", e)
        }

        return response
    }

}
