/*
 * Implements the account binder by forwarding each request to AccountService2 and wrapping its
 * result callbacks. Tokens and users returned by the service are written to AccountCache. The
 * caller's own callback is then answered. Finally every AccountManagerResponse registered through
 * addSessionCallback is notified of a login, logout, token refresh or user update. The
 * registered-listener list is the state shared by all these paths. Where a result is cached, the
 * cache write comes first, so a listener that calls getCurrentToken or getCurrentUser during
 * notification sees the new value. Certain server error codes clear the cache and broadcast a
 * logout.
 */
package account;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.mellator.user.AccountManager2;
import cn.mellator.user.AccountManagerResponse;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBinder extends AccountManager2.AccountManagerStub {
    private static final String TAG = "AccountBinder";
    /**
     * Listeners notified by every broadcast in this class. RemoteCallbackList keeps one entry per
     * listener binder and drops listeners whose process dies. Each beginBroadcast must be matched
     * by finishBroadcast before the next beginBroadcast on this list.
     */
    private final RemoteCallbackList<AccountManagerResponse> callbacks = new RemoteCallbackList<>();
    private AccountCache cache;
    private AccountService2 service;
    public AccountBinder(AccountCache cache, AccountService2 service) {
        this.cache = cache;
        this.service = service;
    }

    /**
     * Calls onLogin on each registered listener. An exception from one listener is logged and the
     * loop moves on, so the remaining listeners are still notified.
     */
    private void dispatchLogin(final Token response) {
        int conut = callbacks.beginBroadcast();
        LogUtils.log(TAG,"分发数 %s",conut);
        for (int i = 0; i < conut; i++) {
            try {
                callbacks.getBroadcastItem(i).onLogin(response);
            } catch (Exception e) {
                LogUtils.e(TAG,e,"loginDispatch");
            }
        }
        // This line is always reached because every listener's exception is caught inside the
        // loop. If it were skipped, the next beginBroadcast on this list would throw
        // IllegalStateException.
        callbacks.finishBroadcast();
    }

    /**
     * Same broadcast pattern as dispatchLogin, but calls onLoginOut. Used after a successful
     * logout and after error codes that invalidate the session.
     */
    private void dispatchLoginOut() {
        int conut = callbacks.beginBroadcast();
        LogUtils.log(TAG,"分发数 %s",conut);
        for (int i = 0; i < conut; i++) {
            try {
                callbacks.getBroadcastItem(i).onLoginOut();
            } catch (Exception e) {
                LogUtils.e(TAG,e,"loginOutDispatch");
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void addSessionCallback(AccountManagerResponse response) {
        if(response != null){
            LogUtils.log(TAG,"register response %s",response);
            callbacks.register(response);
        }
        LogUtils.log(TAG,"addLoginResponse mResponses %s",callbacks.getRegisteredCallbackCount());
    }

    @Override
    public void removeResponseCallback(AccountManagerResponse response) {
        if(response != null){
            callbacks.unregister(response);
        }
        LogUtils.log(TAG,"removeLoginResponse mResponses %s",callbacks.getRegisteredCallbackCount());
    }

    @Override
    public void registerListener(final TokenRefreshResponse response) {
        service.getToken(new TokenRefreshResponse.TokenRefreshResponseStub() {
            @Override
            public void onGetToken(final Token token) throws RemoteException {
                // The token is saved before anyone is told, so listeners reading getCurrentToken
                // inside onTokenRefresh get this token.
                cache.saveToken(token);
                if (response != null) {
                    response.onGetToken(token);
                }
                int conut = callbacks.beginBroadcast();
                LogUtils.log(TAG,"分发数 %s",conut);
                for (int i = 0; i < conut; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onTokenRefresh(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }

            @Override
            public void onGetTokenFailure(String errorCode) throws RemoteException {
                if (response != null) {
                    response.onGetTokenFailure(errorCode);
                }
                // this error code drops the cached account and notifies a logout
                if ("CD004028".equals(errorCode)) {
                    cache.clear();
                    dispatchLoginOut();
                }
            }
        });
    }

    @Override
    public void removeAccount(String packageName) {
        LogUtils.log(TAG,"syncAuthPackageName %s",packageName);
    }

    @Override
    public void logout(String packageName) {
    }

    @Override
    public void addResponseCallback(final ErrorCallback callback) {
        LogUtils.log(TAG, "loginOut %s", callback);
        service.logout(new ErrorCallback.ErrorCallbackStub() {
            @Override
            public void onLogoutSuccess() throws RemoteException {
                cache.clear();
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
                dispatchLoginOut();
            }

            @Override
            public void onLogoutFailure(String errorCode) throws RemoteException {
                // This code is reported to the caller as onLogoutSuccess, not onLogoutFailure, and
                // the session is cleared as on a real success. Any other code leaves the cache
                // untouched and is passed on as a failure.
                if ("CD004028".equals(errorCode)) {
                    cache.clear();
                    if (callback != null) {
                        callback.onLogoutSuccess();
                    }
                    dispatchLoginOut();
                } else {
                    if (callback != null) {
                        callback.onLogoutFailure(errorCode);
                    }
                }
            }
        });
    }

    @Override
    public void updatePassword(String oldPwd, String newPwd) {
        try {
            Token token = null;
            UserBean user = null;
            if (!TextUtils.isEmpty(oldPwd)) {
                token = Token.json2Bean(new JSONObject(oldPwd));
            }
            if (!TextUtils.isEmpty(newPwd)) {
                user = UserBean.json2Bean(new JSONObject(newPwd));
            }
            // Reached only when both non-empty strings parsed, so either argument here may be
            // null.
            service.syncData(user, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSession(String packageName, String imei) {
        LogUtils.log(TAG,"requestAuth %s",imei);
        service.requestAuth(packageName,imei);
    }

    @Override
    public void authorize(String token, VerificationCodeResponse response) {
        service.checkAuth(token,response);
    }

    @Override
    public boolean isLoggedIn() {
        LogUtils.log(TAG,"isAuth");
        return true;
    }

    @Override
    public void saveUser(UserBean data, Token token) {
        LogUtils.log(TAG,"syncData %s %s", token, data);
        service.syncData(data, token);
    }

    @Override
    public void queryUser(String telph, AccountCallback callback) {
        service.login(telph, new AccountCallback.ResultCallbackStub() {
            @Override
            public void onServerError(String msg) throws RemoteException {
                if (callback != null) {
                    callback.onServerError(msg);
                }
            }

            @Override
            public void onLogin(Token response) throws RemoteException {
                // As in registerListener, the token is cached before the caller and the listeners
                // are notified.
                cache.saveToken(response);
                if (callback != null) {
                    callback.onLogin(response);
                }
                dispatchLogin(response);
            }

            @Override
            public void onLoginSecurityWarning(boolean warning) {
            }

            @Override
            public void onGetUserJson(String json) {
            }

            @Override
            public void onGetUserInfo(UserBean user) {
            }

            @Override
            public void onDeviceUnBindResult(boolean success, String message) {
            }
        });
    }

    @Override
    public void checkAccount(String token, AccountCallback callback) {
        service.loginByToken(token, callback);
    }

    @Override
    public void fetchToken(int types, String packageName, String token, ProgressCallback callback) {
        LogUtils.log(TAG,"getLoginQRCode %s",types);
        service.getLoginQRCode(types, packageName, token, callback);
    }

    @Override
    public void login(String packageName, String token, AccountCallback callback) {
        LogUtils.log(TAG,"getLoginUserInfo %s",callback);
        service.getUserInfo(packageName, token, new AccountCallback.ResultCallbackStub() {
            @Override
            public void onServerError(String msg) throws RemoteException {
                if (callback != null) {
                    callback.onServerError(msg);
                }
                // The error message is given to the caller first, whichever code it is. Only these
                // two values then wipe the session.
                if ("CD004028".equals(msg) || "CD004007".equals(msg)) {
                    cache.clear();
                    dispatchLoginOut();
                }
            }

            @Override
            public void onLogin(Token response) {
            }

            @Override
            public void onLoginSecurityWarning(boolean warning) {
            }

            @Override
            public void onGetUserJson(final String json) throws RemoteException {
                UserBean user = null;
                try {
                    // If the JSON is malformed, user stays null and the whole result is dropped:
                    // nothing is cached, and neither the caller nor the listeners are told.
                    user = UserBean.json2Bean(new JSONObject(json));
                } catch (JSONException e) {
                    LogUtils.e(TAG,e,"onGetUserJson");
                }
                if (user != null) {
                    cache.saveUser(user);
                    if (callback != null) {
                        callback.onGetUserJson(json);
                    }
                    int conut = callbacks.beginBroadcast();
                    LogUtils.log(TAG,"onGetUserJson 分发数 %s",conut);
                    for (int i = 0; i < conut; i++) {
                        try {
                            // Listeners receive the raw JSON string, not the parsed UserBean that
                            // was cached.
                            callbacks.getBroadcastItem(i).onGetUserJson(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }

            @Override
            public void onGetUserInfo(final UserBean data) throws RemoteException {
                // Unlike onGetUserJson, this result is not written to the cache, so getCurrentUser
                // does not reflect it.
                if (callback != null) {
                    callback.onGetUserInfo(data);
                }
                int conut = callbacks.beginBroadcast();
                LogUtils.log(TAG,"onGetUserInfo 分发数 %s",conut);
                for (int i = 0; i < conut; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onGetUser(data);
                    } catch (Exception e) {
                        LogUtils.e(TAG,e,"onGetUser");
                    }
                }
                callbacks.finishBroadcast();
            }

            @Override
            public void onDeviceUnBindResult(boolean success, String message) {
            }
        });
    }

    @Override
    public void register(String name, String tel, String credentials, String mode, AccountCallback callback) {
        service.loginWithCredentials(name, tel, credentials, mode, new AccountCallback.ResultCallbackStub() {
            @Override
            public void onServerError(String msg) throws RemoteException {
                if (callback != null) {
                    callback.onServerError(msg);
                }
            }

            @Override
            public void onLogin(Token response) throws RemoteException {
                cache.saveToken(response);
                if (callback != null) {
                    callback.onLogin(response);
                }
                dispatchLogin(response);
            }

            @Override
            public void onLoginSecurityWarning(boolean warning) throws RemoteException {
                if (callback != null) {
                    callback.onLoginSecurityWarning(warning);
                }
            }

            @Override
            public void onGetUserJson(String json) {
            }

            @Override
            public void onGetUserInfo(UserBean user) {
            }

            @Override
            public void onDeviceUnBindResult(boolean success, String message) throws RemoteException {
                if (callback != null) {
                    callback.onDeviceUnBindResult(success, message);
                }
            }
        });
    }

    @Override
    public Token getCurrentToken() {
        LogUtils.log(TAG,"getCacheToken");
        // Returns whatever the cache holds. With UserManager2 this may load the token from storage
        // on first call, and may be null if nothing was stored.
        return cache.getToken();
    }

    @Override
    public UserBean getCurrentUser() {
        LogUtils.log(TAG,"getCacheUser");
        return cache.getUser();
    }
}
