/*
 * Adds default Accept, Origin-Flag, Connection and Content-Type headers to each outgoing request,
 * but only where the caller left that header unset.
 */
package com.quamedex.api.net

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RequestInterceptor : Interceptor{

    /**
     * A header is added only when the original request has no value or an empty one for that name,
     * so a caller's Content-Type such as multipart/form-data is kept.
     */
    private fun Request.newBuilder(vararg headers:Pair<String, String>) : Request.Builder{
        val builder = newBuilder()
        headers.forEach {
            with(it){
                val header = header(first)
                if (header.isNullOrEmpty()){
                    builder.addHeader(first,second)
                }
            }
        }
        return builder
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val request = originalRequest.newBuilder(
            "Accept" to "*/*",
            "Origin-Flag" to "car",
            "Connection" to "keep-alive",
            "Content-Type" to "application/json")
            .build()
        return chain.proceed(request)
    }
}
