/*
 * Process-wide front for a pluggable RequestDispatcher: init installs the dispatcher and default
 * options, and later execute, cancel and setListener calls are forwarded to it. Before forwarding
 * a request, execute merges the default headers into the request's options, records the dispatcher
 * on the request and, when logging is on, logs the method, URL, tag, headers and encoded body.
 * Calls made before init throw IllegalStateException.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.quamedex.bases.utils.LogUtils;

import net.Authenticator;

public class RequestExecutor implements RequestDispatcher {

    /**
     * Null until init; checkInitialized guards each forwarding call.
     */
    public RequestDispatcher dispatcher;
    public RequestOptions options;
    public boolean debugLog = true;

    public abstract static class Holder {
        public static RequestExecutor INSTANCE = new RequestExecutor();

        public static RequestExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static RequestExecutor getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void init2(RequestOptions options) {
        // Nothing is configured here; init does the real setup.
        LogUtils.log("HttpUtils", "Proxy is do nothing in here.");
    }

    @Override
    public void cancel(Request2.RequestFilter filter) {
        checkInitialized();
        dispatcher.cancel(filter);
    }

    @Override
    public void execute(Request2 request) {
        checkInitialized();
        RequestOptions options = ensureOptions();
        // A request without options gets the executor's default RequestOptions object itself, not
        // a copy.
        if (request.getOptions() == null) {
            request.options = ensureOptions();
        } else {
            // Default headers fill in only the keys the request does not set itself.
            Map<String, String> defHeaders = options.getHeaders();
            if (defHeaders.size() > 0) {
                RequestOptions requestOption = request.getOptions();
                Map<String, String> addHeaders = requestOption.headers;
                if (addHeaders != null) {
                    Set<Map.Entry<String, String>> entrys = defHeaders.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        // The request's own values win: with defaults {Charset=UTF-8} and request
                        // headers {Charset=ISO-8859-1}, Charset stays ISO-8859-1.
                        if (!addHeaders.containsKey(entry.getKey())) {
                            addHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    // A copy, so that later header changes on this request leave the defaults
                    // alone.
                    requestOption.headers = new HashMap<>(defHeaders);
                }
            }
        }
        request.setRequestManager(this.dispatcher);

        // logRequest calls getBodyBytes, which caches the encoded body before the dispatcher sees
        // the request.
        if (LogUtils.enabled && this.debugLog)
            this.logRequest(request);

        this.dispatcher.execute(request);
    }

    @Override
    public void setListener(Authenticator listener) {
        checkInitialized();
        dispatcher.setListener(listener);
    }

    public final void checkInitialized() {
        if (dispatcher == null)
            throw new IllegalStateException("mIRequestManager must not be null! Call init()...");
    }

    /**
     * Falls back lazily to defaultOptions, which hold only the Charset header, when no options
     * have been stored.
     */
    public final RequestOptions ensureOptions() {
        RequestOptions options = this.options;
        if (options == null) {
            options = RequestOptions.defaultOptions();
            this.options = options;
        }
        return options;
    }

    public RequestExecutor() {
    }

    public void init(final RequestOptions options, RequestDispatcher dispatcher, boolean ce) {
        if (dispatcher == null)
            throw new IllegalArgumentException("requestManager can not be null!");

        this.options = options == null ? RequestOptions.defaultOptions() : options;

        // With ce set, every request on the previous dispatcher is canceled before the switch.
        if (ce && this.dispatcher != null) {
            this.dispatcher.cancel(new Request2.RequestFilter() {
                @Override
                public boolean apply(Request2 request) {
                    return true;
                }
            });
        }

        this.dispatcher = dispatcher;
        // Receives the caller's options argument, which may be null, not the defaulted
        // this.options.
        this.dispatcher.init2(options);

    }

    public final void logRequest(Request2 request) {

        RequestBody2 rb = request.getRequestBody();

        String mimeType = "";
        String body;
        byte[] bodyBytes = request.getBodyBytes();
        if (bodyBytes != null) {
            try {
                if (rb instanceof JsonRequestBody) {
                    mimeType = "json request";
                    // JSON bodies are parsed again to pretty-print with an indent of 2; if the
                    // bytes are not valid JSON, the catch puts the error message in the log
                    // instead.
                    body = new JSONObject(new String(bodyBytes, ((JsonRequestBody) rb).getCharset())).toString(2);
                } else {
                    body = new String(bodyBytes, "UTF-8");
                }

            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                body = "get params error:" + e.getMessage();
            }
        } else {
            body = "Empty/Null params";
        }

        StringBuilder msg = new StringBuilder();
        msg.append("\n");
        msg.append(mimeType).append(":\n");
        msg.append("\t").append(request.getMethod()).append("\turl:").append(request.getUrl()).append("\n");
        msg.append("\t").append("tag:").append(request.getTag()).append("\n");
        msg.append("\t").append("headers:").append("\n");
        // Options are non-null here because execute sets them before logging.
        Set<Map.Entry<String, String>> entrys = request.getOptions().getHeaders().entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            msg.append("\t\t").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        msg.append("\t").append("params:").append("\n").append(body);
        LogUtils.log("HttpUtils", msg.toString());
    }
}
