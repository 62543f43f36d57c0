/*
 * Decides whether a request that failed with error code CD001005 can be retried, and returns a
 * copy of it with an Authorization header, or null to let the failure stand. Under the object lock
 * it parses the response body, limits how often it may run, and reuses the cached token if it
 * stays valid for more than five more minutes. Otherwise it leaves the lock, asks the account
 * manager for a fresh token, and blocks the calling thread on a latch. The refresh callbacks store
 * the new token, or null on failure, in the shared field that later calls also read.
 */
package cn.mellator.integral.manager.user;

import android.text.TextUtils;

import cn.mellator.user.AccountManager;
import cn.mellator.user.bean.Token;
import cn.mellator.user.response.TokenRefreshResponse;

import com.quamedex.bases.utils.LogUtils;

import account.UserManager2;

import com.android.volley.toolbox.ByteArrayPool;

import app.http.HeaderUtils;
import app.http.Request2;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import net.Authenticator;
import com.android.volley.NetworkResponse;

public class TokenAuthenticator implements Authenticator {
    public Token token;
    public UserManager2 chain;
    public final ByteArrayPool requestBuffer = new ByteArrayPool(4 * 1024);
    public int requestCount = 0;
    public long lastAuthTime;

    public TokenAuthenticator(UserManager2 userManager) {
        this.chain = userManager;
    }

    @Override
    public Request2 authenticate(Request2 originalRequest, NetworkResponse response) throws UnsupportedEncodingException {
        synchronized (this) {
            // The body is decoded with the charset named in the response headers, falling back to
            // UTF-8.
            String charset = HeaderUtils.getCharset(response.headers, "UTF-8");
            String string = new String(response.data, charset);
            try {
                String code = new JSONObject(string).optString("code");
                LogUtils.debug("TokenAuthenticator", "authenticate code %s", code);
                // Only this code triggers a retry; any other code, or a body that is not JSON,
                // returns null.
                if (!"CD001005".equals(code))
                    return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            //验证次数
            if (!checkRequestRate())
                return null;

            // A cached token that is still valid is attached without any network call.
            Request2 request2 = applyCachedToken(originalRequest);
            if (request2 != null) return request2;

            LogUtils.info("TokenAuthenticator", "开始刷新token %s", originalRequest);
        }
        // The count of one is released by either refresh callback, so await returns once the first
        // result arrives.
        CountDownLatch latch = new CountDownLatch(1);
        requestToken(latch);

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A failed refresh leaves the token null, so the request is not retried.
        if (this.token == null || TextUtils.isEmpty(this.token.getToken())) {
            return null;
        }
        originalRequest.getOptions().addHeader("Authorization", this.token.getToken());
        return originalRequest;
    }

    public final boolean checkRequestRate() {
        // Calls more than 2 s apart reset the count, and closer calls raise it; because
        // lastAuthTime moves on every call, the window slides. For example, eleven calls each
        // under 2 s after the one before count 0 to 10, and the eleventh returns false and resets
        // to 0.
        if (System.currentTimeMillis() - lastAuthTime > 2 * 1000) {
            requestCount = 0;
        } else {
            requestCount++;
        }
        LogUtils.info("TokenAuthenticator", "authenticate count %s", requestCount);
        lastAuthTime = System.currentTimeMillis();
        if (requestCount >= 10) {
            requestCount = 0;
            return false;
        }
        return true;
    }

    public final Request2 applyCachedToken(Request2 originalRequest) {
        LogUtils.debug("TokenAuthenticator", "checkTokenIsRefresh %s", this.token);
        if (this.token != null && !TextUtils.isEmpty(this.token.getToken())) {
            // tokenTime is in milliseconds and expireTime in seconds. For example, an expireTime
            // of 7200 gives tokenTime + 7,200,000, and that must be more than 300,000 ms past the
            // current time for the token to be reused.
            long expectTime = this.token.getTokenTime() + (this.token.getExpireTime() * 1000L);
            LogUtils.debug("TokenAuthenticator", "token expireTime %s", expectTime);
            LogUtils.debug("TokenAuthenticator", "current time %s", System.currentTimeMillis());
            //小于5分钟从新获取
            if (expectTime > System.currentTimeMillis() + (1000 * 60 * 5)) {
                LogUtils.debug("TokenAuthenticator", "token有效");
                originalRequest.getOptions().addHeader("Authorization", this.token.getToken());
                return originalRequest;
            }
        }
        return null;
    }

    public final void requestToken(CountDownLatch latch) {
        // The refresh goes through the UserManager singleton's account manager; the field given to
        // the constructor plays no part here.
        AccountManager instance = UserManager.Companion.get().getAccountManager();
        instance.submitRequest(new TokenRefreshResponse.TokenRefreshResponseStub() {
            @Override
            public void onGetToken(Token token) {
                // Both callbacks write the shared field before countDown, so authenticate reads
                // the result only after it is set.
                TokenAuthenticator.this.token = token;
                latch.countDown();
            }

            @Override
            public void onGetTokenFailure(String msg) {
                TokenAuthenticator.this.token = null;
                latch.countDown();
            }
        });
    }
}
