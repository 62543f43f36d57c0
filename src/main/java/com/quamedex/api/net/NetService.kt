package com.quamedex.api.net

import okhttp3.OkHttpClient

interface NetService {

    /**
     * Creates a service proxy for the interface against the default base URL.
     */
    fun <T> createService(service: Class<T>) : T

    /**
     * 专题服务接口化创建
     * @param service Class<T>
     * @return T
     */
    fun <T> createTopicService(service: Class<T>) : T

    /**
     * 当前的OkHttpClient
     * @return OkHttpClient
     */
    val currentOkHttpClient : OkHttpClient
}
