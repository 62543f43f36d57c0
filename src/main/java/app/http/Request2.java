/*
 * Mutable description of one HTTP call, holding its method, URL, params, body, parser, cache mode
 * and callback, which a RequestBuilder fills in and the RequestExecutor singleton submits. Fields
 * are public and are written directly by the builder and the executor; the executor adds default
 * options and the dispatcher before handing the request on. The lock guards cancellation, and the
 * encoded body is computed lazily and cached.
 */
package app.http;

import com.android.volley.Cache;
import com.quamedex.bases.net.request.CacheMode;

import gateway.GatewayUtils;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

public class Request2 {

    /**
     * Cleared by cancel(), so a canceled request no longer holds its callback.
     */
    public Callback2 callback;
    public RequestOptions options;
    /**
     * Set by RequestExecutor.execute to the dispatcher that runs the request.
     */
    public RequestDispatcher requestManager;
    public boolean callbackOnMainThread = true;
    public boolean canceled = false;
    /**
     * Guards canceled and callback together in cancel() and isCanceled().
     */
    public final Object lock = new Object();
    public Object tag;
    public RequestBody2 requestBody;
    /**
     * Cache for getBodyBytes(); once it is non-null, later changes to params or requestBody are
     * not encoded again.
     */
    public byte[] bodyBytes;
    public Map params;
    public String method = "GET";
    public String url;
    /**
     * The default parser decodes response bytes as text.
     */
    public ResponseParser parser = new StringParser();
    public CacheMode cacheMode;
    public Class responseClass;
    /**
     * When false, a POST without a requestBody gets no implicit JSON body.
     */
    public boolean encodeParams = true;
    /**
     * A request sent without authentication (login and the like): a 401 answer fails it instead
     * of going to the dispatcher's authenticator.
     */
    public boolean noAuth = false;

    /**
     * Concrete builder that yields plain Request2 instances; the superclass constructor calls
     * createRequest before any setter runs.
     */
    public static class Builder<T> extends RequestBuilder<T> {

        @Override
        public Request2 createRequest() {
            return new Request2();
        }
    }

    public Request2() {
        this.cacheMode = CacheMode.ONLY_NETWORK;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * Both writes happen under the lock, so a reader holding the lock sees the cleared callback
     * and the flag together.
     */
    public void cancel() {
        synchronized (lock) {
            this.callback = null;
            this.canceled = true;
        }
    }

    public Callback2 getCallback() {
        return callback;
    }

    public ResponseParser getParser() {
        return parser;
    }

    public String getMethod() {
        return method;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Without an explicit body this reports JSON, which matches the JsonRequestBody that
     * getBodyBytes uses as the POST fallback.
     */
    public String getContentType() {
        if (this.requestBody == null)
            return "application/json; charset=utf-8";
        else return this.requestBody.getContentType();
    }

    public void execute() {
        RequestExecutor.getInstance().execute(this);
    }

    public Request2 setRequestManager(RequestDispatcher requestManager) {
        this.requestManager = requestManager;
        return this;
    }

    // Encoded once and cached; a POST without an explicit body sends its params as JSON.
    public synchronized byte[] getBodyBytes() {

        if (this.bodyBytes == null) {

            RequestBody2 rb = this.requestBody;
            // For example, a POST with params {a=1} and no body encodes {"a":1} in UTF-8, while a
            // GET with the same params encodes no body here.
            if (rb == null && "POST".equals(this.method) && this.encodeParams) {
                rb = new JsonRequestBody(this.params);
            }

            byte[] temp = null;
            if (rb != null) {
                temp = rb.encode(this, this.params);
            }

            // Only JsonRequestBody exposes a charset; any other body passes a null charset to the
            // gateway encoder.
            if (temp != null) {
                Charset charset = null;
                if (rb instanceof JsonRequestBody) {
                    charset = Charset.forName(((JsonRequestBody) rb).getCharset());
                }
                // The result of GatewayUtils.encodeBody, not the raw encoded bytes, is what gets
                // cached and returned; if encode gave null, bodyBytes stays null and the next call
                // tries again.
                this.bodyBytes = GatewayUtils.encodeBody(this.url, null, temp, charset);
            }
        }

        return this.bodyBytes;
    }

    public RequestBody2 getRequestBody() {
        return this.requestBody;
    }

    public Class getResponseClass() {
        return responseClass;
    }

    @Override
    public String toString() {
        return "Request{" +
                "mRequestMethod='" + method + '\'' +
                ", mUrl='" + url + '\'' +
                ", mTag=" + tag +
                ", mRequestCallback=" + callback +
                ", mCallbackOnMainThread=" + callbackOnMainThread +
                ", mRequestOption=" + options +
                ", mCanceled=" + canceled +
                ", mLock=" + lock +
                ", mRequestManager=" + requestManager +
                '}';
    }

    public Cache.Entry getCacheEntry() {
        return null;
    }

    public String getHeader(String key) {
        RequestOptions requestOptions = getOptions();
        if (requestOptions == null) {
            return null;
        }
        // The cast assumes header values are strings; an absent key yields null.
        return (String) requestOptions.getHeaders().get(key);
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }


    public Map getParams() {
        // Callers get a read-only view that is never null: an empty map when no params were set.
        return params == null ? Collections.emptyMap() : Collections.unmodifiableMap(params);
    }

    /**
     * Predicate that cancel operations use to choose which requests to cancel; the cancel-all
     * filter in RequestExecutor.init returns true for every request.
     */
    public interface RequestFilter {
        boolean apply(Request2 request);
    }
}
