/*
 * Enumerates how a request combines network and cache: one source only, or one source first with
 * the other as fallback, plus writing successful network results to cache.
 */
package com.quamedex.bases.net.request;

public enum CacheMode {
    /**
     * 只有网络
     */
    ONLY_NETWORK,
    /**
     * 只有缓存
     */
    ONLY_CACHE,
    /**
     * 网络请求成功，则更新缓存
     */
    NETWORK_SUCCESS_WRITE_CACHE,
    /**
     * 缓存优先，如果缓存读取失败，再请求网络
     */
    READ_CACHE_FAILED_REQUEST_NETWORK,
    /**
     * 网络请求优先：网络请求失败，再读缓存
     */
    REQUEST_NETWORK_FAILED_READ_CACHE,
}
