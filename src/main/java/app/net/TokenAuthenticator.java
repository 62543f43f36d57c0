/*
 * Decides whether a request that failed authentication should be retried with a token, and
 * supplies that token. authenticate parses the response body as JSON and proceeds only for one
 * specific "code" value. It then applies a rapid-retry limit and reuses the in-memory token if it
 * has more than five minutes left. Otherwise it performs a blocking refresh with the stored
 * refresh token and saves the new token to the UserManager2 store. All of this runs under one
 * lock, so concurrent callers share token, retryCount and lastRequestTime. A null return means no
 * retry.
 */
package app.net;

import android.text.TextUtils;

import cn.mellator.user.bean.Token;

import account.UserManager2;

import app.http.HeaderUtils;

import com.quamedex.bases.utils.LogUtils;

import api.ApiUrls;

import app.http.Request2;

import com.android.volley.NetworkResponse;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token是否需要刷新
 * 过期刷新token
 * token失效重新拿token
 */
public class TokenAuthenticator implements net.Authenticator {

    /**
     * Together with retryCount, this is used only by checkRequestRate to count triggers that
     * arrive less than 2 seconds apart.
     */
    private long lastRequestTime;
    private int retryCount = 0;
    /**
     * The in-memory token is null until a refresh succeeds, and it is set back to null whenever a
     * refresh fails.
     */
    private Token token;
    private final Object lock = new Object();
    private UserManager2 tokenStore;
    // 为1时使用D-T-F请求头，否则使用Authorization请求头
    private int authMode;
    /**
     * This pool supplies the read buffer for readStream and its output stream.
     */
    private final ByteArrayPool bytePool=new ByteArrayPool(4096);


    public TokenAuthenticator(UserManager2 tokenStore, int authMode) {
        this.tokenStore = tokenStore;
        this.authMode = authMode;
    }

    public Request2 authenticate(Request2 request, NetworkResponse response) throws UnsupportedEncodingException {
        synchronized (lock) {
            boolean isGoAuthenticate = false;
            byte[] data = response.data;
            // The body is decoded with the charset from the response headers, falling back to
            // UTF-8.
            String parsed = new String(data, HeaderUtils.getCharset(response.headers,"UTF-8"));
            try {
                JSONObject jsonOBJ = new JSONObject(parsed);
                String code = jsonOBJ.optString("code");
                LogUtils.i("TokenAuthenticator","authenticate code %s",code);
                if ("CD001005".equals(code)) {
                    isGoAuthenticate = true;
                }
            } catch (JSONException exception) {
                LogUtils.e("TokenAuthenticator",exception,"authenticate");
                // A body that is not JSON never triggers a retry.
                return null;
            }
            if (!isGoAuthenticate) {
                //不触发重试
                return null;
            }
            // 重试多次就不重试了
            boolean isGo = checkRequestRate();
            if (!isGo) { //失败次数太多
                return null;
            }
            // A caller that waited on the lock finds the token that an earlier caller just
            // refreshed, and retries with it instead of refreshing again.
            Request2 requestPayload = applyValidToken(request);
            if (requestPayload != null) {
                return requestPayload;
            }
            LogUtils.d("TokenAuthenticator","开始刷新token %s",request);
            // The refresh uses the persisted token's refresh token and sends its old access token,
            // not the in-memory copy.
            Token t = tokenStore.getToken();
            refreshToken(t);
            // refreshToken leaves token null on any failure, so this check covers HTTP errors, bad
            // JSON and exceptions alike.
            if (token == null || TextUtils.isEmpty(token.getToken())) {
                return null;
            }
            request.getOptions()
                    .addHeader(authMode == 1 ? "D-T-F" : "Authorization", token.getToken());
            return request;
        }
    }

    private boolean checkRequestRate() {
        // A trigger within 2000 ms of the previous one increments the count, and a longer gap
        // resets it to 0. Starting from 0, the tenth consecutive quick trigger reaches 10 and is
        // refused.
        retryCount = System.currentTimeMillis() - lastRequestTime <= 2000 ? retryCount + 1 : 0;
        LogUtils.d("TokenAuthenticator", "authenticate count %s", retryCount);
        lastRequestTime = System.currentTimeMillis();
        //间隔2秒内连续触发达到10次则不再刷新
        if (retryCount >= 10) {
            // The count is reset after a refusal, so the next trigger is allowed again.
            retryCount = 0;
            return false;
        }
        return true;

    }

    private Request2 applyValidToken(Request2 request) {
        // token有效用有效的token去拉取一次
        // token失效用刷新token去刷新token
        // token如果没有过期用新的token去拉新的数据

        LogUtils.i("TokenAuthenticator", "checkTokenIsRefresh %s", token);

        if (token != null && !TextUtils.isEmpty(token.getToken())) {
            long tokenTime = token.getTokenTime();
            // expireTime is in seconds and tokenTime is in milliseconds. Example: expires_in 3600
            // gives tokenTime + 3,600,000 ms, so with the five-minute margin below the token is
            // reused until 55 minutes after it was issued.
            long expireTime = (token.getExpireTime() * 1000L) + tokenTime;
            LogUtils.i("TokenAuthenticator", "token expireTime %s", expireTime);
            LogUtils.i("TokenAuthenticator", "current time %s", System.currentTimeMillis());
            //token有效时长大于5分钟使用新的token
            if (expireTime > System.currentTimeMillis() + 5 * 60 * 1000L) {
                LogUtils.i("TokenAuthenticator", "token有效");
                request.getOptions()
                        .addHeader(authMode == 1 ? "D-T-F" : "Authorization",token.getToken());
                return request;
            }
        }

        // Null tells authenticate to refresh instead.
        return null;
    }

    private byte[] readStream(InputStream inputStream, int contentLength) throws IOException {
        PoolingByteArrayOutputStream bytes =
                new PoolingByteArrayOutputStream(bytePool, contentLength);
        byte[] buffer = null;
        if (inputStream == null) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.w("Error occurred when closing InputStream");
            }
            bytePool.returnBuf(buffer);
            bytes.close();

            return null;
        }
        // Reads in 1024-byte chunks from a pooled buffer. The finally block closes the input
        // stream, returns the buffer to the pool and closes the output, even when a read throws.
        try {
            buffer = bytePool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.w("Error occurred when closing InputStream");
            }
            bytePool.returnBuf(buffer);
            bytes.close();
        }
    }


    /**
     * 刷新token
     */
    private void refreshToken(Token t) {
        // The refresh token is appended directly after the base URL from ApiUrls as a query
        // parameter.
        StringBuilder url = new StringBuilder(ApiUrls.REFRESH_TOKEN)
                .append("refreshToken=")
                .append(t.getRefreshToken());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());//自动处理重定向
            // Connect and read timeouts of 8 seconds each bound how long authenticate can hold the
            // lock during a refresh.
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.addRequestProperty("Origin-Flag", "car");
            conn.addRequestProperty(authMode == 1 ? "D-T-F" : "Authorization", t.getToken());
            conn.setRequestMethod("GET");
            int responseCode;
            responseCode = conn.getResponseCode();
            LogUtils.i("TokenAuthenticator", "refreshToken responseCode %s", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                byte[] bytes = readStream(conn.getInputStream(), conn.getContentLength());
                String json = new String(bytes, Charset.forName("UTF-8"));
                LogUtils.i("TokenAuthenticator", "refresh token success");
                JSONObject result = new JSONObject(json);
                // A new token is accepted only for HTTP 200, a JSON "code" of "0" and a non-null
                // "data" object. Its issue time is now, and expires_in is kept in seconds, as
                // applyValidToken expects.
                if ("0".equals(result.optString("code"))) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        int expiresIn = data.optInt("expires_in");
                        String refreshToken = data.optString("refresh_token");
                        String res = data.optString("token");
                        Token saveToken = new Token()
                                .setTokenTime(System.currentTimeMillis())
                                .setToken(res)
                                .setExpireTime(expiresIn)
                                .setRefreshToken(refreshToken);
                        // The token is persisted before the in-memory field is updated, so later
                        // refreshes read the new refresh token from the store.
                        tokenStore.saveToken(saveToken);
                        token = saveToken;
                        LogUtils.i("TokenAuthenticator", "拿到新的token");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("TokenAuthenticator", e, "refreshToken");
        }
        // Every path other than the successful return, including caught exceptions, ends here and
        // clears the cached token.
        token = null;
    }
}
