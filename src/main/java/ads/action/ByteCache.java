/*
 * Declares a string-keyed cache whose entries hold raw response bytes together with the headers
 * they arrived with.
 */
package ads.action;

import java.util.Collections;
import java.util.Map;

/**
 * 缓存接口
 */
public interface ByteCache {
    /**
     * 初始化缓存
     */
    void initialize();

    /**
     * 通过key获取缓存
     */
    CacheEntry get(String key);
    /**
     * 设置key、缓存
     */
    void put(String key, CacheEntry entry);

    class CacheEntry {
        public byte[] data;
        public Map headers = Collections.emptyMap();
    }
}
