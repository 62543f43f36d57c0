/*
 * Runs HTTP requests on a pool of three threads through HttpURLConnection and hands the parsed
 * result or error to each request's callback, on the main thread when the request asks for that.
 * execute wraps a request in a RequestTask, submits it, and records the request and its Future in
 * pendingRequests. The task performs the request and then removes it from that set; cancel removes
 * matching entries and cancels them. Depending on the request's cache mode, responses are read
 * from or written to a Volley DiskBasedCache, keyed by an MD5 hex of the URL plus params. A 401
 * response is passed to the Authenticator listener, which may return a replacement request to
 * dispatch.
 */
package cn.mellator.integral.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.android.volley.toolbox.DiskBasedCache;
import com.quamedex.bases.net.request.CacheMode;
import com.quamedex.bases.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

import app.http.Request2;
import app.http.RequestDispatcher;
import app.http.RequestOptions;
import net.Authenticator;

public class NetworkRequestManager implements RequestDispatcher, ThreadFactory {

    /**
     * Consulted only for 401 responses, and only when the request's noAuth is false; when it is
     * null, a 401 is delivered as an error.
     */
    public Authenticator listener;

    /**
     * Uses incrementAndGet from 0, so the first thread is named NetworkRequestThread_1.
     */
    public final AtomicInteger threadCounter = new AtomicInteger();
    /**
     * Null until the first getExecutor call creates it.
     */
    public ThreadPoolExecutor executor;
    /**
     * Supplies reusable byte buffers to readStream; the pool keeps at most 4096 bytes of returned
     * buffers.
     */
    public final ByteArrayPool byteArrayPool = new ByteArrayPool(4096);
    /**
     * Disk cache in the "mine_request" folder under the app cache directory; both reads and writes
     * use keys from buildCacheKey.
     */
    public final Cache cache;

    /**
     * Holds PendingRequest entries. Every access synchronizes on the set itself, because callers
     * add and cancel entries while pool threads remove them.
     */
    public final Set pendingRequests = new HashSet();

    /**
     * Posts callbacks to the main looper for requests whose isCallbackOnMainThread is true.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkRequestManager(Context context) {
        File cacheDir = new File(context.getCacheDir(), "mine_request");
        cache = new DiskBasedCache(cacheDir);
        // Initializes the cache on the constructing thread, so it is ready before any request can
        // read or write it.
        cache.initialize();
    }

    @Override
    public void init2(RequestOptions options) {

    }

    /**
     * Under the set's lock, each entry whose request passes the filter is cancelled and dropped
     * through the iterator. Removing through the iterator keeps the loop free of
     * ConcurrentModificationException.
     */
    @Override
    public void cancel(Request2.RequestFilter filter) {
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();

            while (iterator.hasNext()) {
                PendingRequest pendingRequest = (PendingRequest) iterator.next();

                if (filter.apply(PendingRequest.getRequest(pendingRequest))) {
                    pendingRequest.cancel();
                    iterator.remove();
                    LogUtils.logInfo("cancel request. %s", PendingRequest.getRequest(pendingRequest));
                }
            }

        }
    }

    @Override
    public final void execute(Request2 request) {
        // A null request is rejected at once, before anything is submitted.
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }
        // Submission and recording both happen under the set's lock. A worker that finishes
        // immediately therefore blocks in removeRequest until its entry has been added, and then
        // removes it.
        synchronized (pendingRequests) {
            pendingRequests.add(new PendingRequest(request, getExecutor().submit(new RequestTask(request))));
        }

    }

    /**
     * Inner class so the task can reach the manager that submitted it. It always runs the request
     * first and then removes it from pendingRequests.
     */
    public class RequestTask implements Callable {

        public Request2 request;

        public RequestTask(Request2 request) {
            this.request = request;
        }

        @Override
        public Void call() {
            // The returned response is discarded; results reach the caller only through the
            // request's callback.
            executeRequest(NetworkRequestManager.this, request);
            finishRequest(NetworkRequestManager.this, request);
            return null;
        }
    }

    @Override
    public void setListener(Authenticator listener) {
        this.listener = listener;
    }

    /**
     * Sends a body only when getBodyBytes is non-null: it sets POST, the content type and the
     * exact byte length, writes all bytes and closes the output stream. A null body sends nothing.
     */
    public final void writePostBody(HttpURLConnection connection, Request2 request) throws IOException {
        byte[] body = request.getBodyBytes();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getContentType());
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));

            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());
            dos.write(body);
            dos.close();
        }
    }

    public final void prepareConnection(HttpURLConnection connection,
                                        Request2 request) throws IOException {
        // Must run before getResponseCode, which sends the request. The body is written only when
        // the method equals "POST" exactly, which is case-sensitive.
        connection.setRequestMethod(request.getMethod());
        if ("POST".equals(request.getMethod())) {
            writePostBody(connection, request);
        }
    }

    /**
     * Parses on the calling thread, normally a pool thread, before any dispatch, so a parse
     * exception propagates to the caller. The cancel flag and the callback are checked at delivery
     * time: for main-thread delivery that is when the posted Runnable runs, so a cancel after
     * posting still suppresses onSuccess.
     */
    public final void deliverResponse(final Request2 request, final NetworkResponse response) {
        final Object o = request.getParser().parse(request, response.data, response.headers, request.getResponseClass());
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onSuccess(o);
                    } else {
                        LogUtils.logInfo("ignore success request successCallback %s", request);
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onSuccess(o);
            } else {
                LogUtils.w("ignore success request successCallback %s", request);
            }
        }
    }

    public final void deliverError(final Request2 request, final Exception exception) {
        // In REQUEST_NETWORK_FAILED_READ_CACHE mode, a cached entry turns the failure into a
        // success delivery of the cached data. onError runs only when there is no entry or the
        // mode differs.
        if (request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            NetworkResponse response = getCachedResponse(request);
            if (response != null) {
                LogUtils.d("CacheRequestManager", "缓存数据 --- %s", response);

                deliverResponse(request, response);
                return;
            }
        }
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.getCallback() != null) {
                        request.getCallback().onError(exception);
                    } else {
                        LogUtils.w("ignore failed request failCallback %s, Exception msg = %s", request,
                                exception.getMessage());
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.getCallback() != null) {
                request.getCallback().onError(exception);
            } else {
                LogUtils.w("ignore failed request failCallback %s, Exception msg = %s", request,
                        exception.getMessage());
            }
        }

    }

    /**
     * Flattens a multi-valued header map into one Header per value; for example {"Set-Cookie":
     * ["a","b"]} gives two Headers. An entry with a null key, which HttpURLConnection uses for the
     * status line, is skipped.
     */
    public static List toHeaderList(Map headers) {
        List list = new ArrayList(headers.size());

        for (Iterator headerIterator = headers.entrySet().iterator(); headerIterator.hasNext(); ) {
            Map.Entry header = (Map.Entry) headerIterator.next();
            if (header.getKey() != null) {
                Iterator valueIterator = ((List) header.getValue()).iterator();

                while (valueIterator.hasNext()) {
                    String value = (String) valueIterator.next();
                    list.add(new Header((String) header.getKey(), value));
                }
            }
        }

        return list;
    }

    /**
     * Static bridges used by RequestTask to reach the manager's instance methods.
     */
    public static NetworkResponse executeRequest(NetworkRequestManager mgr, Request2 request) {
        return mgr.performNetworkRequest(request);
    }

    public static void finishRequest(NetworkRequestManager mgr, Request2 request) {
        mgr.removeRequest(request);
    }

    /**
     * Returns the cached response for an ONLY_CACHE hit. It returns null for any status other than
     * 200 or 401, and for an ONLY_CACHE delivery failure. Otherwise it returns the network
     * response, which is null if an exception came before it was built.
     */
    public final NetworkResponse performNetworkRequest(Request2 request) {
        // Both cache-first modes try the cache before the network, and a miss in either mode falls
        // through to the network.
        if (request.getCacheMode() == CacheMode.ONLY_CACHE || request.getCacheMode() == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK) {
            NetworkResponse networkResponse = getCachedResponse(request);
            if (networkResponse != null) {
                /** 先回调读取的缓存数据 */
                try {
                    deliverResponse(request, networkResponse);
                } catch (Exception e) {
                    // A failure while delivering cached data ends only ONLY_CACHE requests;
                    // READ_CACHE_FAILED_REQUEST_NETWORK ignores it and goes on to the network.
                    if (request.getCacheMode() == CacheMode.ONLY_CACHE) {
                        deliverError(request, e);
                        return null;
                    }
                }
                /** 如果是READ_CACHE_FAILED_REQUEST_NETWORK，等后续请求到网络数据在回调一次 */
                if (request.getCacheMode() == CacheMode.ONLY_CACHE) {
                    // ONLY_CACHE stops here, so the network is never touched on a cache hit.
                    return networkResponse;
                }
            }
        }

        // Start time on the elapsed-real-time clock; the network time stored in the response is
        // measured from here.
        long requestStart = SystemClock.elapsedRealtime();
        LogUtils.logDebug("request url = %s", request.getUrl());

        InputStream inputStream = null;
        NetworkResponse networkResponse = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Follows redirects according to the process-wide HttpURLConnection default.
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            RequestOptions options = request.getOptions();
            connection.setConnectTimeout(options.getConnectTimeout());
            connection.setReadTimeout(options.getReadTimeout());
            // Bypasses HttpURLConnection's own response cache; caching is handled only by the disk
            // cache.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Raw casts: a non-String key or value throws ClassCastException, which the catch
            // below delivers as an error.
            for (Map.Entry entry : (Set<Map.Entry>) options.getHeaders().entrySet()) {
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }

            prepareConnection(connection, request);

            int responseCode = connection.getResponseCode();
            // A 200 reads the normal body. A 401 reads the error stream so its body can reach the
            // authenticator. Any other code is delivered as an error and returns null.
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
            } else if (responseCode == 401) {
                inputStream = connection.getErrorStream();
            } else {
                deliverError(request, new IOException("connect fail : responseCode = " + responseCode));
                return null;
            }

            // Arguments: the status, the full body, notModified as false, the network time in ms,
            // and the flattened headers.
            networkResponse = new NetworkResponse(
                    responseCode,
                    readStream(inputStream, connection.getContentLength()),
                    false,
                    SystemClock.elapsedRealtime() - requestStart,
                    toHeaderList(connection.getHeaderFields()));

            // A single-pass loop: each break lets a non-200 branch skip the cache write and the
            // success delivery while still reaching the return below.
            do {
                if (responseCode != 200) {
                    // Only a 401 arrives here. A replacement request from the authenticator is
                    // dispatched asynchronously through execute and the original gets no callback;
                    // a null result delivers LoginException instead.
                    if (listener != null && !request.noAuth) {
                        Request2 refreshRequest = listener.authenticate(request, networkResponse);
                        if (refreshRequest != null) {
                            execute(refreshRequest);
                            break;
                        } else {
                            deliverError(request, new LoginException());
                            break;
                        }
                    } else {
                        deliverError(request, new IOException("connect fail : responseCode = " + responseCode));
                        break;
                    }
                }
                // write the response into the cache
                if (request.getCacheMode() == CacheMode.NETWORK_SUCCESS_WRITE_CACHE || request.getCacheMode() == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK || request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                    Cache.Entry requestCache = toCacheEntry(networkResponse);
                    // a null entry means the server forbids caching
                    if (requestCache != null) {
                        cache.put(buildCacheKey(request), requestCache);
                    }
                }

                // Runs after the cache write. For READ_CACHE_FAILED_REQUEST_NETWORK after a cache
                // hit, this is the second onSuccess for the same request.
                deliverResponse(request, networkResponse);

            } while (false);

            return networkResponse;

        } catch (Exception e) {
            // Reached by connect failures, timeouts and bad URLs, and also by exceptions thrown
            // from callbacks run on this thread. It returns the response if one was already built.
            deliverError(request, e);
            return networkResponse;
        } finally {
            // Closes the body stream on every exit; an IOException from close is only printed, not
            // rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the whole stream into a pooled output stream, using size as the initial capacity, and
     * returns the bytes. A null stream yields null data.
     */
    public final byte[] readStream(InputStream inputStream, int size) throws IOException {
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(byteArrayPool, size);
        byte[] buffer = null;
        if (inputStream == null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.i("Error occurred when closing InputStream");
                }
            }
            byteArrayPool.returnBuf(buffer);
            bytes.close();
            return null;
        } else {
            int bytesRead;
            try {
                // Borrows a buffer of at least 1024 bytes; the finally block always returns it to
                // the pool, even when a read throws.
                buffer = byteArrayPool.getBuf(1024);
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, bytesRead);
                }
                // toByteArray returns a copy, so the pooled buffers can go back to the pool in
                // finally without affecting the result.
                return bytes.toByteArray();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.i("Error occurred when closing InputStream");
                }
                byteArrayPool.returnBuf(buffer);
                bytes.close();
            }
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // Names threads NetworkRequestThread_1, _2 and so on; other thread settings are inherited
        // from the creating thread.
        t.setName("NetworkRequestThread_" + threadCounter.incrementAndGet());
        LogUtils.logDebug("create network thread, name = %s", t.getName());
        return t;
    }

    public final ExecutorService getExecutor() {
        if (executor == null) {
            // Three core and three maximum threads with an unbounded queue, so requests beyond
            // three wait in order. Core timeout lets idle threads end after 60 s, and replacements
            // get higher numbers; for example, after an idle period the next thread may be
            // NetworkRequestThread_4.
            executor = new ThreadPoolExecutor(3, 3, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * Builds a cache entry from HTTP caching headers, with the expiry times as absolute epoch ms.
     * For example, "max-age=60, stale-while-revalidate=30" gives softTtl now+60000 and ttl
     * now+90000, and adding must-revalidate makes ttl equal softTtl. Without Cache-Control, an
     * Expires five minutes after Date gives now+300000 for both. With neither header, both stay 0.
     */
    public static Cache.Entry toCacheEntry(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map headers = response.headers;
        long serverDate = 0L;
        long lastModified = 0L;
        long serverExpires = 0L;
        long softExpire = 0L;
        long finalExpire = 0L;
        long maxAge = 0L;
        long staleWhileRevalidate = 0L;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;
        String serverEtag = null;
        String headerValue = (String) headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDate(headerValue);
        }

        headerValue = (String) headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            // Tokens are split on commas and trimmed. A no-cache or no-store token returns null at
            // once, wherever it appears in the list.
            String[] tokens = headerValue.split(",");
            int tokenCount = tokens.length;

            for (int index = 0; index < tokenCount; ++index) {
                String token = tokens[index].trim();
                if (!token.equals("no-cache") && !token.equals("no-store")) {
                    if (token.startsWith("max-age=")) {
                        try {
                            // substring(8) skips "max-age=", so "max-age=60" yields 60 seconds.
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (Exception e) {
                            // malformed value is ignored
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            // 23 is the length of "stale-while-revalidate=".
                            staleWhileRevalidate = Long.parseLong(token.substring(23));
                        } catch (Exception e) {
                            // malformed value is ignored
                        }
                    } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                        mustRevalidate = true;
                    }
                } else {
                    return null;
                }
            }
        }

        headerValue = (String) headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDate(headerValue);
        }

        headerValue = (String) headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = parseDate(headerValue);
        }

        serverEtag = (String) headers.get("ETag");
        // Cache-Control takes precedence over Expires even without max-age; in that case
        // softExpire equals now.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000L;
            finalExpire = mustRevalidate ? softExpire : softExpire + staleWhileRevalidate * 1000L;
        } else if (serverDate > 0L && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        return entry;
    }

    public static SimpleDateFormat createHttpDateFormat() {
        // RFC 1123 date pattern in US locale and GMT. A new formatter is made on each call, so no
        // SimpleDateFormat instance is shared between pool threads.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter;
    }

    public static long parseDate(String dateStr) {
        try {
            // Any text that does not match the pattern falls back to 0, which toCacheEntry treats
            // as an absent date.
            return createHttpDateFormat().parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.logDebug("Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0L;
        }
    }

    /**
     * Compares by reference with ==, and removes every entry holding this exact request object.
     */
    public final void removeRequest(Request2 request) {
        synchronized (pendingRequests) {
            Iterator iterator = pendingRequests.iterator();

            while (iterator.hasNext()) {
                NetworkRequestManager.PendingRequest requestItem = (NetworkRequestManager.PendingRequest) iterator.next();
                if (PendingRequest.getRequest(requestItem) == request) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * 通过MD5规则生成一个不重复对应URL的Key
     */
    public final String buildCacheKey(Request2 request) {
        // The key is the uppercase hex MD5 of the URL followed by key=value pairs with no
        // separators, in the map's iteration order; for example, url u with {id=7} hashes "uid=7".
        // If hashing fails, the uppercase URL itself becomes the key.
        String url = request.getUrl();
        String key;
        Map params = request.getParams();

        try {
            MessageDigest mDigest = MessageDigest.getInstance("md5");
            byte[] md5 = mDigest.digest(url.getBytes("UTF-8"));

            StringBuilder originKey = new StringBuilder(url);
            if (params != null && params.size() > 0) {
                Iterator iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry next = (Map.Entry) iterator.next();
                    originKey.append((String) next.getKey()).append("=").append((String) next.getValue());
                }
            }

            md5 = mDigest.digest(originKey.toString().getBytes("UTF-8"));

            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                // Masking turns the signed byte into 0..255, and values under 16 get a leading 0,
                // so each byte gives exactly two hex digits; for example, byte -1 becomes 255,
                // written "ff".
                int val = ((int) md5[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            key = hexValue.toString();

            return key.toUpperCase();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url.toUpperCase();
    }

    public final NetworkResponse getCachedResponse(Request2 request) {
        // Uses the same key as the cache write in performNetworkRequest, so a lookup matches only
        // the same URL and params.
        Cache.Entry entry = cache.get(buildCacheKey(request));
        LogUtils.d("NetworkResponse", "cache entry %s %s", request.getUrl(), request.getParams());

        if (entry != null) {
            // Rebuilds a response from the stored body and header map; a miss returns null.
            return new NetworkResponse(entry.data, entry.responseHeaders);
        }

        return null;
    }

    /**
     * Pairs a request with its Future. It does not override equals or hashCode, so each entry in
     * pendingRequests is distinct by identity.
     */
    public static class PendingRequest {
        public Request2 request;
        public Future future;

        public PendingRequest(Request2 request, Future future) {
            this.request = request;
            this.future = future;
        }

        public static Request2 getRequest(NetworkRequestManager.PendingRequest pendingRequest) {
            return pendingRequest.request;
        }

        public void cancel() {
            // Marks the request cancelled before interrupting the worker, so callbacks already
            // posted to the main thread see isCanceled and are skipped.
            request.cancel();
            future.cancel(true);
        }
    }
}
