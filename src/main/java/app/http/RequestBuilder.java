/*
 * Fluent builder that fills a Request2 made by the subclass's createRequest, then validates and
 * completes it in build(). build requires a non-empty URL, merges the builder's params map into
 * the request headers, and adds gateway signature headers when a sign auth is available. Setters
 * write straight into the one request object, so calling build twice returns the same instance.
 */
package app.http;

import android.text.TextUtils;

import com.quamedex.bases.net.GatewaySignAuth;
import com.quamedex.bases.net.request.CacheMode;

import gateway.GatewayUtils;

import java.util.Map;

public abstract class RequestBuilder<T> {

    public Request2 request;
    /**
     * Merged into the request's headers at build time, not into its body params.
     */
    public Map params;

    protected RequestBuilder() {
        // This is a virtual call from the constructor, so subclass fields are not yet initialized
        // when createRequest runs.
        this.request = this.createRequest();
    }

    public RequestBuilder<T> setRequestBody(RequestBody2 requestBody) {
        request.requestBody = requestBody;
        return this;
    }

    public abstract Request2 createRequest();

    public final Request2 build() {
        // TextUtils.isEmpty treats null and "" alike, so a URL that was never set fails here.
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new IllegalArgumentException("url must be not empty.");
        }

        if (params != null) {
            RequestOptions options = request.getOptions();
            if (options == null) {
                options = new RequestOptions();
                request.options = options;
            }
            // putHeaders replaces any same-named headers already in the options.
            options.putHeaders(params);
        }

        request.getCacheEntry();

        // Runs after params are merged, so a signature header supplied through params is kept and
        // not overwritten.
        appendAuthorizationHeaders(request);
        return request;
    }

    public RequestBuilder<T> setCallback(Callback2<T> mRequestCallback){
        request.callback = mRequestCallback;
        return this;
    }

    public RequestBuilder<T> setCallbackOnMainThread(boolean mCallbackOnMainThread) {
        this.request.callbackOnMainThread = mCallbackOnMainThread;
        return this;
    }


    public RequestBuilder<T> setMethod(String mRequestMethod) {
        this.request.method = mRequestMethod;
        return this;
    }

    public RequestBuilder<T> setParser(ResponseParser mResponseParser) {
        this.request.parser = mResponseParser;
        return this;
    }

    public RequestBuilder<T> setOptions(RequestOptions options) {
        this.request.options = options;
        return this;
    }

    public RequestBuilder<T> setCacheMode(CacheMode cacheMode) {
        this.request.cacheMode = cacheMode;
        return this;
    }


    public RequestBuilder<T> setTag(Object mTag) {
        request.tag = mTag;
        return this;
    }

    public RequestBuilder<T> setUrl(String url) {
        request.url = url;
        return this;
    }

    public RequestBuilder<T> setNoAuth(boolean noAuth) {
        request.noAuth = noAuth;
        return this;
    }

    // Adds the gateway signature headers unless the request already carries them.
    private void appendAuthorizationHeaders(Request2 request) {
        // A null sign auth leaves the headers untouched.
        GatewaySignAuth signAuth = GatewayUtils.getSignAuth(null);
        if (signAuth != null) {

            RequestOptions options = request.getOptions();
            if (options == null) {
                options = new RequestOptions();
                request.options = options;
            }


            // Each header is checked on its own, so a request can supply any one of the three and
            // still receive the other two.
            if (request.getHeader("D-A-F") == null)
                options.putHeader("D-A-F", signAuth.getDaf());
            if (request.getHeader("D-S-F") == null)
                options.putHeader("D-S-F", signAuth.getDsf());
            if (request.getHeader("D-TS-F") == null)
                options.putHeader("D-TS-F", signAuth.getDtsf());

        }
    }
}
