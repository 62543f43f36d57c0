/*
 * Per-request or default settings: connect, read and write timeouts of 8000 each, a logging flag
 * and a lazily created header map. Header setters create the map on first use, and getHeaders
 * hands out a read-only view or an empty map.
 */
package app.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    public int connectTimeout = 8 * 1000;
    public int readTimeout = 8 * 1000;
    public int writeTimeout = 8 * 1000;
    public boolean logging = false;
    /**
     * Null until the first header is added; RequestExecutor may also assign it a copied map
     * directly.
     */
    public Map<String, String> headers;

    public static RequestOptions defaultOptions() {
        RequestOptions o = new RequestOptions();
        // The default headers hold only Charset=UTF-8.
        o.putHeaders(RequestOptions.defaultHeaders());
        return o;
    }


    public static Map defaultHeaders() {
        Map<String, String> defHeaders = new HashMap<>();
        defHeaders.put("Charset", "UTF-8");
        return defHeaders;
    }


    public RequestOptions() {

    }


    public int getConnectTimeout() {
        return connectTimeout;
    }

    public RequestOptions setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public RequestOptions setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void addHeader(String key, String val) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, val);
    }

    public RequestOptions putHeaders(Map h) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Copies every entry, replacing values under keys that already exist.
        headers.putAll(h);
        return this;
    }

    public RequestOptions putHeader(String key, String val) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public Map getHeaders() {
        // Callers cannot change headers through this view and must use putHeader or addHeader.
        return headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(headers);
    }
}
