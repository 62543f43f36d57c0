/*
 * Builds and caches Retrofit service proxies for two base URLs, the main one and the topic one.
 * Each base URL gets its own OkHttpClient with header, token and body-logging interceptors and
 * 20-second timeouts. Both Retrofit instances are created once, when the object is first used.
 * createService and createTopicService look a proxy up in one shared LRU cache and build it from
 * the matching Retrofit on a miss. Replacing either Retrofit clears the cache.
 */
package com.quamedex.api.net

import android.util.LruCache
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.constant.NetConstant
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object OkHttpCreator:NetService {

    private const val OUT_TIME = 20L
    /**
     * Counts entries, not bytes: the LruCache keeps at most ten proxies for both base URLs
     * together and drops the least recently used one when an eleventh is put.
     */
    private const val DEFAULT_RETROFIT_SERVICE_MAX_SIZE = 10

    /**
     * 应用默认的Retrofit
     */
    private var appBaseRetrofit : Retrofit by Delegates.observable(createRetrofit()){ _,oldValue,newValue ->
        if (oldValue != newValue){
            // Cached proxies were made by the old Retrofit and keep its base URL and client, so
            // all of them, topic ones included, are dropped.
            retrofitServiceCache.evictAll()
        }
        LogHelper.w("createBaseRetrofit newValue = ${newValue.baseUrl().host} \n oldValue = ${oldValue.baseUrl().host}")
    }

    private var appBaseTopicRetrofit : Retrofit by Delegates.observable(createTopicRetrofit()){ _,oldValue,newValue ->
        if (oldValue != newValue){
            retrofitServiceCache.evictAll()
        }
        LogHelper.w("createBaseRetrofit newValue = ${newValue.baseUrl().host} \n oldValue = ${oldValue.baseUrl().host}")
    }

    /**
     * retrofit service cache
     */
    private val retrofitServiceCache by lazy {
        LruCache<String,Any>(DEFAULT_RETROFIT_SERVICE_MAX_SIZE)
    }


    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(NetConstant.BASE_URL)
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }

    /**
     * 创建Retrofit 日志拦截器
     */
    private fun createRetrofitHttpLoggingInterceptor():HttpLoggingInterceptor{
        //设置Http日志拦截器
        return HttpLoggingInterceptor(PrettyHttpLogger).apply {
            // BODY logs request and response lines, headers and full bodies through
            // PrettyHttpLogger.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private fun createTopicRetrofit(): Retrofit {
        val topicRetrofit = Retrofit.Builder()
            .baseUrl(NetConstant.TOPIC_BASE_URL)
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
        return topicRetrofit
    }

    private fun getOkHttpClient() : OkHttpClient{
        // Each call builds a separate client, so the two Retrofit instances and the fallback in
        // currentOkHttpClient share neither a client nor its connection pool; logging is added
        // last so it sees the request as the header and token interceptors leave it.
        val builder = OkHttpClient.Builder()
        //okHttp请求拦截器
        return builder.addInterceptor(RequestInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(createRetrofitHttpLoggingInterceptor())
            .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
            .callTimeout(OUT_TIME, TimeUnit.SECONDS)
            .readTimeout(OUT_TIME, TimeUnit.SECONDS)
            .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 应用业务服务接口化创建
     * @param service Class<T>
     * @return T
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> createService(service: Class<T>):T{
        // The key is the interface's fully qualified name; createTopicService keys its proxies
        // separately, so each base URL keeps its own proxy.
        val cacheKey = service.name
        // A hit returns the cached proxy and marks it most recently used; on a miss the proxy is
        // built from the main Retrofit and stored under the class name.
        var result = retrofitServiceCache.get(cacheKey)
        if (null == result) {
            synchronized(retrofitServiceCache) {
                result = appBaseRetrofit.create(service as Class<Any>)
                retrofitServiceCache.put(cacheKey,result)
            }
        }
        return  result as T
    }

    /**
     * 专题服务接口化创建
     * @param service Class<T>
     * @return T
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> createTopicService(service: Class<T>):T{
        // For example, com.x.Api is stored as com.x.Api by createService and as topic:com.x.Api
        // here, each bound to its own base URL.
        val cacheKey = "topic:" + service.name
        var result = retrofitServiceCache.get(cacheKey)
        if (null == result) {
            synchronized(retrofitServiceCache) {
                result = appBaseTopicRetrofit.create(service as Class<Any>)
                retrofitServiceCache.put(cacheKey,result)
            }
        }
        return  result as T
    }

    /**
     * 当前的OkHttpClient
     * @return OkHttpClient
     */
    override val currentOkHttpClient: OkHttpClient get() = (appBaseRetrofit.callFactory() as? OkHttpClient) ?: getOkHttpClient()

}

/**
 * NetService发现服务
 */
fun getNetService(): NetService = OkHttpCreator
