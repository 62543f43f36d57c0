/*
 * Turns account operations (token refresh, logout, verification code, credential and QR-code
 * login, device unbinding, user info) into HTTP requests and reports their JSON replies through
 * remote callbacks. In each reply a "code" field of "0" means success. Tokens and user data live
 * in the AccountCache given to the constructor: refresh, login and syncData write it, and logout
 * and getUserInfo read it. Token changes and releases are also passed to a LoginMessenger.
 * onCreate gives it the context, and onDestroy unbinds it and sets it to null, after which every
 * null-checked send is skipped. dtfMode picks the auth header name, the expiry key, the messenger
 * argument and the request layout.
 */
package account;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.text.TextUtils;

import api.ApiUrls;

import app.account.AppInfoUtils;
import app.account.ScreenAdapter;
import app.account.SimCardUtils;
import app.http.Callback2;
import app.http.JsonRequestBody;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.RequestOptions;

import cn.mellator.user.bean.SimInfo;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.device.Device;
import com.quamedex.bases.system.SystemEnv;
import com.quamedex.bases.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;


import org.json.JSONArray;
import org.json.JSONObject;

public class LoginServiceImpl implements AccountService2 {
    private static final String TAG = "LoginServiceImpl";

    public final Context context;
    /**
     * Set only by the constructor here. It picks the "D-T-F" or "Authorization" header, the
     * "expires_in" or "expiresIn" key, the user-info URL layout and field mapping, and whether the
     * QR request carries "type".
     */
    public boolean dtfMode;
    /**
     * Shared token and user storage. getToken, getUserInfo, logout and syncData read it, and
     * refresh, login, syncData and getUserInfo write to it.
     */
    public final AccountCache tokenStore;
    /**
     * Null after onDestroy. releaseCore, parseLoginResult and sendTokenToCore check for null
     * before each use, so they quietly stop forwarding once it is cleared.
     */
    public LoginMessenger coreSender;
    /**
     * The last token that sendTokenToCore accepted. Only sendTokenToCore reads or writes it, and
     * it uses it to skip forwarding an unchanged token again.
     */
    public Token lastToken;

    public LoginServiceImpl(Context context, boolean dtfMode, AccountCache tokenStore) {
        this.context = context;
        this.tokenStore = tokenStore;
        this.dtfMode = dtfMode;
        // The messenger's constructor argument depends only on dtfMode: 1003 when it is set,
        // otherwise 1002.
        coreSender = new LoginMessenger(dtfMode ? 1003 : 1002);
    }

    @Override
    public void getToken(final TokenRefreshResponse response) {
        // A null response ends the call before any request, because there is no way to report the
        // result.
        if (response == null) {
            LogUtils.warn(TAG, "response is null");
            return;
        }
        final Token token = tokenStore.getToken();
        // A missing token, or one with an empty access value, is reported as "token is empty" and
        // no request is made.
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            try {
                response.onGetTokenFailure("token is empty");
            } catch (RemoteException r) {
                LogUtils.error(TAG, r, "onGetTokenFailure");
            }
            LogUtils.warn(TAG, "token is empty");
            return;
        }
        LogUtils.debug(TAG, "refreshToken");
        // No '?' or '&' is added before "refreshToken=", so the separator has to come from the
        // ApiUrls.REFRESH_TOKEN constant itself.
        StringBuilder url = new StringBuilder(ApiUrls.REFRESH_TOKEN);
        url.append("refreshToken=").append(token.getRefreshToken());
        RequestOptions options = RequestOptions.defaultOptions();
        // The header carries the raw access token with no scheme prefix, under a name chosen by
        // dtfMode.
        options.addHeader(dtfMode ? "D-T-F" : "Authorization", token.getToken());
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url.toString())
                .setOptions(options)
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.error(TAG, e, "refreshToken onError");
                        try {
                            // A LoginException is reported as the fixed code "CD004028" rather
                            // than its message, and it then releases the messenger. If
                            // onGetTokenFailure throws a RemoteException, releaseCore is skipped.
                            response.onGetTokenFailure(e instanceof LoginException ? "CD004028" : e.getMessage());
                            if (e instanceof LoginException) {
                                releaseCore();
                            }
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "refreshToken onError");
                        }
                    }

                    private void handleSuccess(String s) {
                        LogUtils.debug(TAG, "refreshToken onSuccess %s", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.optString("code");
                            // Any code other than "0" is passed to onGetTokenFailure as it is, and
                            // the stored token is left untouched.
                            if (!"0".equals(code)) {
                                response.onGetTokenFailure(code);
                                return;
                            }
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            // A "0" reply without a "data" object reports nothing to the response.
                            if (dataJson != null) {
                                Token newToken = new Token();
                                String t = dataJson.optString("token");
                                String refreshToken = dataJson.optString("refresh_token");
                                // optInt gives 0 when the key is absent, so a reply using the
                                // other mode's key stores an expire time of 0.
                                int time = dataJson.optInt(dtfMode ? "expires_in" : "expiresIn");
                                newToken.setToken(t)
                                        .setExpireTime(time)
                                        .setRefreshToken(refreshToken)
                                        .setTokenTime(System.currentTimeMillis());
                                // The token is saved before onGetToken runs, so the store already
                                // holds the new token when the callback fires.
                                tokenStore.saveToken(newToken);
                                response.onGetToken(newToken);
                            }
                        } catch (Exception e) {
                            // JSON errors and RemoteExceptions from the callbacks end up here.
                            // They are only logged, so the response may get no result at all.
                            LogUtils.error(TAG, e, "refreshToken onSuccess");
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void logout(final ErrorCallback callback) {
        Token token = tokenStore.getToken();
        // Without a usable token it fails at once with "token is empty" (if a callback exists),
        // and no request is sent.
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            LogUtils.warn(TAG, "token is empty %s", token);
            if (callback != null) {
                try {
                    callback.onLogoutFailure("token is empty");
                } catch (RemoteException r) {
                    LogUtils.error(TAG, r, "onLogoutFailure");
                }
            }
            return;
        }
        StringBuilder url = new StringBuilder(ApiUrls.LOGOUT);
        Device device = Device.INSTANCE;
        url.append("cid=").append(device.getUniqueId());
        RequestOptions options = RequestOptions.defaultOptions();
        options.addHeader(dtfMode ? "D-T-F" : "Authorization", token.getToken());
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url.toString())
                .setOptions(options)
                .setCallback(new Callback2() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        // With a null callback an error is ignored completely, including the
                        // releaseCore that a LoginException would otherwise trigger.
                        if (callback != null) {
                            try {
                                callback.onLogoutFailure(e instanceof LoginException ? "CD004028" : e.getMessage());
                                if (e instanceof LoginException) {
                                    releaseCore();
                                }
                            } catch (RemoteException r) {
                                LogUtils.error(TAG, e, "loginOut onError");
                            }
                        }
                    }

                    private void handleSuccess(String result) {
                        try {
                            LogUtils.debug(TAG, "loginOut success %s", result);
                            JSONObject o = new JSONObject(result);
                            String code = o.optString("code");
                            // Both "0" and "CD004028" count as a completed logout. For example,
                            // "CD004028" leads to onLogoutSuccess and releaseCore, while "1" leads
                            // to onLogoutFailure("1") and keeps the messenger.
                            if (!"0".equals(code)
                                    && !"CD004028".equals(code)) {
                                if (callback != null) {
                                    callback.onLogoutFailure(code);
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onLogoutSuccess();
                            }
                            // Runs even without a callback. If onLogoutSuccess throws, the catch
                            // below is reached first and the release is skipped.
                            releaseCore();
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "loginOut onSuccess");
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void requestAuth(String email, String code) {
    }

    @Override
    public synchronized void syncData(UserBean b, Token token) {
        if (token != null) {
            final Token thisToken = tokenStore.getToken();
            long otherTokenTime = token.getTokenTime();
            // The calling package is looked up only while logging is enabled, because it is used
            // for nothing but the log line.
            if (LogUtils.enabled) {
                LogUtils.debug(TAG, "compareTokenTime this %s %s", context.getPackageName(), thisToken);
                LogUtils.debug(TAG, "compareTokenTime other %s %s", context.getPackageManager().getNameForUid(Binder.getCallingUid()), token);
            }
            // The incoming token must be strictly newer. For example, with a stored time of 1000,
            // an incoming 2000 is saved, while an incoming 1000 keeps the stored token, and the
            // stored token is what gets forwarded.
            if (thisToken == null || otherTokenTime > thisToken.getTokenTime()) {
                LogUtils.debug(TAG, "new token %s", token);
                tokenStore.saveToken(token);
                // A newer token with an empty access value still replaces the stored token, but
                // the user bean is only saved alongside a non-empty token.
                if (!TextUtils.isEmpty(token.getToken())) {
                    tokenStore.saveUser(b);
                }
            } else {
                LogUtils.debug(TAG, "no new token");
                token = thisToken;
            }
        }
        // A null incoming token skips the comparison, and sendTokenToCore then returns without
        // sending.
        sendTokenToCore(token);
    }

    @Override
    public void checkAuth(String email, final VerificationCodeResponse callback) {
        LogUtils.debug(TAG, "getVerificationCode %s", email);
        String url = ApiUrls.VERIFICATION_CODE + "email=" + email;
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url)
                .setNoAuth(true)
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(final Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.error(TAG, e, "getVerificationCode onError");
                        try {
                            if (callback != null)
                                callback.onVerificationFailed(e.getMessage());
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "getVerificationCode onError");
                        }
                    }

                    private void handleSuccess(String result) {
                        try {
                            LogUtils.debug(TAG, "getVerificationCode success %s", result);
                            JSONObject o = new JSONObject(result);
                            String code = o.optString("code");
                            if (!"0".equals(code)) {
                                if (callback != null)
                                    callback.onVerificationFailed(code);
                            } else {
                                if (callback != null)
                                    callback.onVerificationSucceeded();
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "getVerificationCode onSuccess");
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void loginWithCredentials(final String email, String verifyCode, String appKey, String packageName, final AccountCallback callback) {
        LogUtils.debug(TAG, "getAccountLoginResult %s %s", email, verifyCode);
        int callingUid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", callingUid);
        // app uids start at 10000: use the caller's real package instead of the passed one
        if (callingUid >= 10000) {
            packageName = context.getPackageManager().getNameForUid(callingUid);
        }
        // An empty package name, whether resolved or passed in, ends the call silently, and the
        // callback is never invoked.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String sha1 = AppInfoUtils.getSignatureSha1(context, packageName);
        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n",
                packageName, sha1, appKey);

        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("verifyCode", verifyCode);
        Device device = Device.INSTANCE;
        params.put("cid", device.getUniqueId());
        params.put("appKey", appKey);
        params.put("appSign", sha1);
        params.put("packageName", packageName);
        // "supdCode" is "TOPWAY" when SystemEnv reports that system and "other" otherwise. "plat"
        // is the device model string.
        params.put("supdCode", SystemEnv.isTopWaySystem() ? "TOPWAY" : "other");
        params.put("plat", Build.MODEL);
        LogUtils.debug(TAG, "login param %s", new JSONObject(params));
        Request2 request = new Request2.Builder()
                .setMethod("POST")
                .setUrl(ApiUrls.ACCOUNT_LOGIN)
                .setRequestBody(new JsonRequestBody(new JSONObject(params)))
                .setNoAuth(true)
                .setCallback(new Callback2() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            if (null != callback) {
                                callback.onServerError(e.getMessage());
                            }
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, e, "getAccountLoginResult onError");
                        }
                    }

                    private void handleSuccess(String s) {
                        LogUtils.debug(TAG, "getAccountLoginResult %s", s);
                        // The email is passed as parseLoginResult's first argument. On reply code
                        // "CD017002" it becomes the email query value of the security check.
                        parseLoginResult(email, s, callback);
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void loginByToken(final String email, final AccountCallback callback) {
        LogUtils.debug(TAG, "accountUnbindDevice " + email);
        // Unlike the other URL builders in this class, this one adds the '?' itself, so
        // UNBIND_DEVICE must not already end with one.
        String url = ApiUrls.UNBIND_DEVICE + "?email=" + email;
        final Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url)
                .setNoAuth(true)
                .setCallback(new Callback2() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.error(TAG, e, "accountUnbindDevice onError");
                        try {
                            if (null != callback) {
                                callback.onServerError(e.getMessage());
                            }
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "accountUnbindDevice onError");
                        }
                    }

                    private void handleSuccess(String result) {
                        try {
                            LogUtils.debug(TAG, "accountUnbindDevice %s", result);
                            JSONObject obj = new JSONObject(result);
                            String code = obj.optString("code");
                            // optBoolean gives false when "success" is missing, so an unexpected
                            // body reads as an unsuccessful unbind.
                            boolean success = obj.optBoolean("success");
                            if (callback != null) {
                                callback.onDeviceUnBindResult(success, code);
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "accountUnbindDevice error");
                            if (null != callback) {
                                try {
                                    // If the body is not JSON, the raw body is reported as the
                                    // code with success false. A RemoteException here is rethrown
                                    // unchecked instead of logged.
                                    callback.onDeviceUnBindResult(false, result);
                                } catch (RemoteException r) {
                                    throw new RuntimeException(r);
                                }
                            }
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void getUserInfo(String appKey, String packageName, final AccountCallback callback) {
        Token token = tokenStore.getToken();
        // The token is read before this check, but a null callback still returns before any
        // request.
        if (callback == null) {
            LogUtils.warn(TAG, "response is null");
            return;
        }
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            LogUtils.warn(TAG, "token is empty");
            try {
                callback.onServerError("token is empty");
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
            return;
        }
        RequestOptions options = RequestOptions.defaultOptions();
        StringBuilder stringBuilder = null;
        Device device;
        if (dtfMode) {
            stringBuilder = new StringBuilder(ApiUrls.USER_INFO);
            device = Device.INSTANCE;
            stringBuilder.append("cid=").append(device.getUniqueId());
            options.addHeader("D-T-F", token.getToken());
            LogUtils.debug(TAG, "D-T-F");
        } else {
            int callingUid = Binder.getCallingUid();
            LogUtils.debug(TAG, "calling uid %s", callingUid);
            // Caller-package resolution works the same way as in loginWithCredentials: for UIDs of
            // 10000 and above, the real package replaces the argument.
            if (callingUid >= 10000) {
                packageName = context.getPackageManager().getNameForUid(callingUid);
            }
            if (!TextUtils.isEmpty(packageName)) {
                stringBuilder = new StringBuilder(ApiUrls.USER_INFO);
                String sha1 = AppInfoUtils.getSignatureSha1(context, packageName);
                LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n",
                        packageName, sha1, appKey);
                options.addHeader("Authorization", token.getToken());
                stringBuilder.append("appKey=").append(appKey);
                stringBuilder.append("&appSign=").append(sha1);
                stringBuilder.append("&packageName=").append(packageName);
                device = Device.INSTANCE;
                stringBuilder.append("&cid=").append(device.getUniqueId());
                // In this mode the access token goes out twice, once in the Authorization header
                // and once as the "token" query value.
                stringBuilder.append("&token=").append(token.getToken());
            }
        }
        // This is only null in non-dtf mode when no package name could be found. The call then
        // ends without notifying the callback.
        if (stringBuilder == null) {
            return;
        }
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(stringBuilder.toString())
                .setOptions(options)
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            LogUtils.error(TAG, e, "getUserInfo onError");
                            // A LoginException maps to "CD004028" and releases the messenger, as
                            // in getToken. A failing onServerError skips the release.
                            callback.onServerError(e instanceof LoginException ? "CD004028" : e.getMessage());
                            if (e instanceof LoginException) {
                                releaseCore();
                            }
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "getUserInfo onServerError");
                        }
                    }

                    private void handleSuccess(String result) {
                        LogUtils.debug(TAG, "getUserInfo onSuccess %s", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if (!"0".equals(code)) {
                                callback.onServerError(code);
                                return;
                            }
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // A "0" reply without "data" saves nothing and calls no callback.
                            if (dataObj != null) {
                                UserBean userBean = new UserBean();
                                // The two modes read different names: dtf uses "nickname" and also
                                // fills shortName and email, while the other mode uses "name" and
                                // leaves those two unset.
                                if (dtfMode) {
                                    /*
                                     * "avatarUrl":"头像路径",
                                     * "nickname":"微信昵称",
                                     * "area":"闽"
                                     */
                                    String faceUrl = dataObj.optString("avatarUrl");
                                    String nikeName = dataObj.optString("nickname");
                                    String shortName = dataObj.optString("shortName");
                                    String email = dataObj.optString("email");
                                    String carNum = dataObj.optString("carNum");
                                    String area = dataObj.optString("area");
                                    userBean.setUserFacePath(faceUrl)
                                            .setShortName(shortName)
                                            .setEmail(email)
                                            .setUserName(nikeName)
                                            .setCarNum(carNum)
                                            .setArea(area);
                                } else {
                                    String faceUrl = dataObj.optString("avatarUrl");
                                    String nikeName = dataObj.optString("name");
                                    String carNum = dataObj.optString("carNum");
                                    String area = dataObj.optString("area");
                                    userBean.setUserFacePath(faceUrl)
                                            .setUserName(nikeName)
                                            .setCarNum(carNum)
                                            .setArea(area);
                                }
                                // Saving comes first, then onGetUserInfo, then onGetUserJson,
                                // which is sent only when convert2Json returns a non-null object.
                                tokenStore.saveUser(userBean);
                                callback.onGetUserInfo(userBean);
                                JSONObject userJson = userBean.convert2Json();
                                if (userJson != null) {
                                    String json = userJson.toString();
                                    callback.onGetUserJson(json);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including a RemoteException from the callbacks above,
                            // is reported as onServerError("-1"), even if onGetUserInfo has
                            // already been delivered.
                            LogUtils.error(TAG, e, "getUserInfo onSuccess");
                            try {
                                callback.onServerError("-1");
                            } catch (RemoteException r) {
                                LogUtils.error(TAG, r, "getUserInfo onServerError");
                            }
                        }
                    }
                })
                .build();
        LogUtils.debug(TAG, "request %s", request);
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void getLoginQRCode(int type, String appKey, String packageName, final ProgressCallback callback) {

        // A null callback or an unresolved package name ends the call before any request.
        if (callback == null) {
            LogUtils.warn(TAG, "response is null");
            return;
        }
        int callingUid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", callingUid);
        if (callingUid >= 10000) {
            packageName = context.getPackageManager().getNameForUid(callingUid);
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.warn(TAG, "Cant not find package name by %s", callingUid);
            return;
        }
        String sha1 = AppInfoUtils.getSignatureSha1(context, packageName);
        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n",
                packageName, sha1, appKey);

        List<SimInfo> simInfos = SimCardUtils.getActiveSimInfos(context);
        JSONArray cardLists = null;
        // "cardList" is sent only when SimCardUtils returns a list. An empty list still produces
        // an empty JSON array.
        if (simInfos != null) {
            cardLists = new JSONArray();
            for (final SimInfo s : simInfos) {
                cardLists.put(s.transformJson());
            }
        }

        Map<String, Object> params = new HashMap<>();
        Device device = Device.INSTANCE;
        params.put("cid", device.getUniqueId());
        if (!dtfMode) {
            params.put("type", type);
        }
        params.put("appKey", appKey);
        params.put("appSign", sha1);
        params.put("packageName", packageName);
        params.put("supdCode", SystemEnv.isTopWaySystem() ? "TOPWAY" : "other");
        params.put("plat", Build.MODEL);
        // Written as width "x" height, for example "1920x720".
        params.put("resolution", ScreenAdapter.getScreenWidth(context) + "x"
                + ScreenAdapter.getScreenHeight(context));
        // Falls back to "unKnow" when the property has no value.
        String twVersion = SystemProperties.get("ro.tw.version", "unKnow");
        if (twVersion != null) {
            params.put("sysVersion", twVersion);
        }
        if (cardLists != null) {
            params.put("cardList", cardLists);
        }
        LogUtils.debug(TAG, "getLoginQrCode url %s %s", ApiUrls.QR_CODE, new JSONObject(params));
        Request2 request = new Request2.Builder()
                .setMethod("POST")
                .setUrl(ApiUrls.QR_CODE)
                .setRequestBody(new JsonRequestBody(new JSONObject(params)))
                .setNoAuth(true)
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        LogUtils.error(TAG, e, "onError");
                        try {
                            if (null != callback) {
                                callback.onGetQrCodeFailure(e.getMessage());
                            }
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "getLoginQrCode");
                        }
                    }

                    private void handleSuccess(String result) {
                        LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            // With code "0", delivery needs a "data" object. Without one the
                            // callback hears nothing, and a parse or callback exception is only
                            // printed.
                            if ("0".equals(code)) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj != null) {
                                    String image = dataObj.optString("qrcode");
                                    String responseCode = dataObj.optString("code");
                                    int expire = dataObj.optInt("expiresIn");
                                    callback.onGetQrCode(image, responseCode, expire);
                                }
                            } else {
                                callback.onGetQrCodeFailure(code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void login(final String code, final AccountCallback callback) {
        if (callback == null) {
            LogUtils.warn(TAG, "response is null");
            return;
        }
        LogUtils.debug(TAG, "tryRequestLoginResult %s", code);
        StringBuilder url = new StringBuilder(ApiUrls.LOGIN_RESULT);
        url.append("code=").append(code);
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url.toString())
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.error(TAG, e, "tryRequestLoginResult onError");
                        try {
                            callback.onServerError(e.getMessage());
                        } catch (RemoteException r) {
                            LogUtils.error(TAG, r, "tryRequestLoginResult onServerError");
                        }
                    }

                    private void handleSuccess(String s) {
                        LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", s);
                        // The QR-code value takes the place that loginWithCredentials gives the
                        // email, so on "CD017002" it becomes the security-check email value.
                        parseLoginResult(code, s, callback);
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    /**
     * Sends a GET with the email in the query and hands the raw reply straight to the caller's
     * Callback2, with no parsing in this class.
     */
    public final void checkEmailLoginSecurity(String email, Callback2 callback) {
        LogUtils.debug(TAG, "emailLoginSecurityCheck");
        String url = ApiUrls.LOGIN_SECURITY_CHECK + "?email=" + email;
        Request2 request = new Request2.Builder()
                .setMethod("GET")
                .setUrl(url)
                .setNoAuth(false)
                .setCallback(callback)
                .build();
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void onCreate() {
        // Gives the messenger the service context. Unlike the other messenger calls, this has no
        // null check.
        coreSender.setContext(context);
    }

    @Override
    public void onDestroy() {
        // Unbinds first and then clears the field, so the null-checked sends elsewhere stop
        // forwarding afterwards.
        coreSender.unbind();
        coreSender = null;
    }

    /**
     * Sends the messenger an empty message. It is called after a LoginException in getToken,
     * logout and getUserInfo, and after a confirmed logout.
     */
    public final void releaseCore() {
        if (coreSender != null) {
            coreSender.sendEmptyMessage();
        }
    }

    /**
     * Handles a login reply in three ways. Code "0" with data saves a fresh token, reports it and
     * forwards it. "CD017002" runs a security check on the first argument. Any other code goes to
     * onServerError.
     */
    public final void parseLoginResult(final String code, String loginResult, final AccountCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(loginResult);
            String responseCode = jsonObject.optString("code");
            if ("0".equals(responseCode)) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    String token = dataJson.optString("token");
                    String refreshToken = dataJson.optString("refresh_token");
                    // The same expiry-key rule as getToken applies: optInt gives 0 when the mode's
                    // key is missing.
                    int expiresIn = dataJson.optInt(dtfMode ? "expires_in" : "expiresIn");
                    Token t = new Token();
                    t.setToken(token)
                            .setExpireTime(expiresIn)
                            .setRefreshToken(refreshToken)
                            .setTokenTime(System.currentTimeMillis());
                    tokenStore.saveToken(t);
                    // onLogin runs before the messenger send, so if onLogin throws, the outer
                    // catch skips sending the token.
                    callback.onLogin(t);

                    if (coreSender != null) {
                        // This sends directly, bypassing sendTokenToCore, so lastToken is not
                        // updated by a login.
                        coreSender.sendToken(t);
                    }
                }
            } else if ("CD017002".equals(responseCode)) {
                // Starts a second request. Its onError is empty, so a network failure there leaves
                // the login callback with no answer.
                checkEmailLoginSecurity(code, new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    private void handleSuccess(String result) {
                        try {
                            LogUtils.debug(TAG, "登录限制结果 %s", result);
                            JSONObject jsonObject = new JSONObject(result);
                            final boolean state = jsonObject.optBoolean("success");
                            // A missing "success" reads as false.
                            callback.onLoginSecurityWarning(state);
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "parseLoginResultData");
                            try {
                                // If the security-check body is not JSON, the raw body is reported
                                // as the error code.
                                callback.onServerError(result);
                            } catch (RemoteException r) {
                                LogUtils.error(TAG, e, "onServerError RemoteException");
                            }
                        }
                    }
                });
            } else {
                callback.onServerError(responseCode);
            }
        } catch (Exception e) {
            // Any parse or callback failure here is only logged, and the caller hears nothing.
            LogUtils.error(TAG, e, "parseLoginResultData");
        }
    }

    /**
     * Forwards a token to the messenger only when it differs from the last one forwarded.
     * TextUtils.equals treats two nulls as equal. For example, a token with the same access and
     * refresh values as lastToken is skipped, while a changed refresh value alone is enough to
     * send.
     */
    public final void sendTokenToCore(Token t) {
        try {
            LogUtils.debug(TAG, "last send2TWCore %s", lastToken);
            LogUtils.debug(TAG, "send2TWCore %s", t);
            if (t == null) {
                return;
            }
            if (lastToken == null
                    || !TextUtils.equals(lastToken.getToken(), t.getToken())
                    || !TextUtils.equals(lastToken.getRefreshToken(), t.getRefreshToken())) {
                LogUtils.debug(TAG, "last sync token null or different, need to send");
                if (coreSender != null) {
                    coreSender.sendToken(t);
                }
                // This is updated even when coreSender is null, so a token skipped after onDestroy
                // will not be sent later unless it changes.
                lastToken = t;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e, "send2TWCore");
            if (coreSender != null) {
                // An exception from the comparison or the send leads to one more send outside the
                // dedup check. An exception from that attempt propagates to the caller.
                coreSender.sendToken(t);
            }
        }
    }
}
