/*
 * Wraps a remote AccountManager2 service for login. Each request method checks that a service is
 * set, forwards its arguments along with the stored app key and the app's package name, and logs a
 * RemoteException instead of throwing it. Some replies go through loginReply, which relies on the
 * callback field that a caller sets for each request and clears with setCallback(null); other
 * requests pass their response object straight to the service. Token and user read from the
 * service are written into the shared AccountCache, and syncData2Service sends them back as JSON.
 */
package login;

import android.content.Context;
import android.os.RemoteException;

import account.AccountCache;
import app.account.AccountPaths;
import cn.mellator.user.AccountManager;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;

public class LoginClient {
    /**
     * Shared cache: getCacheToken and getCacheUser write to it, and syncData2Service reads from
     * it.
     */
    public AccountCache sessionCache;
    public Context context;
    /**
     * Null until setService and again after release; every request below does nothing while it is
     * null.
     */
    public AccountManager2 service;
    public String appKey;
    /**
     * Read only when statistics is first created, so it must be set before the first getStatistics
     * call, as OsLoginClient does in its constructor.
     */
    public boolean overseas;
    public LoginStatistics statistics;
    /**
     * The login callback of the login under way. Login requests reply through loginReply, which
     * hands on to it; once a login has arrived the model clears it (setCallback(null)), so the
     * replies of requests still under way are dropped.
     */
    public AccountCallback callback;
    /**
     * One reply object shared by every request that routes through the callback field. Each method
     * copies the field to a local once, so a setCallback(null) between the null check and the call
     * cannot make it throw.
     */
    public final AccountCallback.ResultCallbackStub loginReply = new AccountCallback.ResultCallbackStub() {
        @Override
        public void onLogin(Token token) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onLogin(token);
        }

        @Override
        public void onGetUserInfo(UserBean userBean) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onGetUserInfo(userBean);
        }

        @Override
        public void onServerError(String message) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onServerError(message);
        }

        @Override
        public void onGetUserJson(String userJson) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onGetUserJson(userJson);
        }

        @Override
        public void onLoginSecurityWarning(boolean isRisk) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onLoginSecurityWarning(isRisk);
        }

        @Override
        public void onDeviceUnBindResult(boolean isSuccess, String message) throws RemoteException {
            AccountCallback c = callback;
            if (c != null) c.onDeviceUnBindResult(isSuccess, message);
        }
    };

    public LoginClient(Context context, AccountCache sessionCache) {
        this.context = context;
        this.sessionCache = sessionCache;
    }

    /**
     * Created on first use and then reused, so later changes to overseas no longer change the
     * track file.
     */
    public LoginStatistics getStatistics() {
        if (statistics == null) {
            statistics = new LoginStatistics(new AccountPaths(overseas).getTrackFile(context));
        }
        return statistics;
    }

    public void setCallback(AccountCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing in this class; OsLoginClient supplies the request.
     */
    public void emailLogin(String account, String passWord, AccountCallback response) {

    }


    public Token getCacheToken() {
        LogUtils.d("LoginClientImpl", "getCacheToken %s", service);

        if (service != null) {
            try {
                // The fetched token is stored in the cache before it is returned. On
                // RemoteException the cache is left as it was and null is returned; getCacheUser
                // follows the same pattern for the user.
                Token result = service.getCurrentToken();
                sessionCache.saveToken(result);
                return result;
            } catch (RemoteException exception) {
                LogUtils.e("LoginClientImpl", exception, "getCacheToken");
            }
        }

        return null;
    }

    public UserBean getCacheUser() {
        LogUtils.d("LoginClientImpl", "getCacheUser %s", service);


        if (service != null) {
            try {
                UserBean result = service.getCurrentUser();
                sessionCache.saveUser(result);
                return result;
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "getCacheUser");
            }
        }

        return null;
    }


    public void getLoginQrCode(int deviceType, ProgressCallback response) {


        LogUtils.d("LoginClientImpl", "getLoginQrCode type %s appKey %s %s", deviceType, appKey, service);

        if (service != null) {
            try {
                // The response gets the result straight from the service, not through loginReply,
                // so setCallback has no effect on it.
                service.fetchToken(deviceType, appKey, context.getPackageName(), response);
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "getLoginQrCode");
            }
        }
    }


    public void requestDeviceCode(String token, AccountCallback response) {
        if (service != null) {
            try {
                // Assigned before the call so a reply that arrives at once already finds it. Every
                // poll assigns it again, so a callback cleared after login is set again by the
                // next poll.
                callback = response;
                service.queryUser(token, loginReply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void getUserInfo(AccountCallback response) {
        LogUtils.d("LoginClientImpl", "getUserInfo %s", service);

        if (service != null) {
            try {
                service.login(appKey, context.getPackageName(), response);
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "getUserInfo");
            }
        }
    }


    public void getVerificationCode(String phoneNumber, VerificationCodeResponse response) {


    }

    public void logOut(ErrorCallback errorCallback) {
        LogUtils.d("LoginClientImpl", "loginOut %s", service);

        if (service != null) {
            try {
                // Only registers errorCallback through addResponseCallback; the cache is not
                // touched here.
                service.addResponseCallback(errorCallback);
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "loginOut");
            }
        }
    }


    public void refreshToken(TokenRefreshResponse listener) {
        LogUtils.log("LoginClientImpl", "refreshToken %s", service);

        if (service != null) {
            try {
                service.registerListener(listener);
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "refreshToken");
            }
        }
    }

    public void setAppKey(String appKey, AccountManager.AccountCallback response) {
        // Only the key is kept, and requests made before this call send a null app key.
        this.appKey = appKey;
    }


    public void setService(AccountManager2 service) {
        this.service = service;
    }


    public void syncData2Service() {

        if (service != null) {

            try {
                // Each part stays null when the cache holds nothing, so updatePassword can receive
                // one or both as null.
                String tokenJson = null;
                if (sessionCache.getToken() != null) {
                    tokenJson = sessionCache.getToken().convert2Json().toString();
                }
                String userJson = null;
                if (sessionCache.getUser() != null) {
                    userJson = sessionCache.getUser().convert2Json().toString();
                }
                // the token itself is kept out of the log
                LogUtils.log("LoginClientImpl", "syncData token present %s", tokenJson != null);
                LogUtils.log("LoginClientImpl", "syncData %s", userJson);
                service.updatePassword(tokenJson, userJson);
            } catch (Exception e) {
                LogUtils.e("LoginClientImpl", e, "syncData2Service");
            }
        }
    }

    public void release() {
        // Only drops the reference; afterwards every request returns at once and the cache getters
        // return null.
        this.service = null;
    }


    public void unbindDevice(String deviceUk, AccountCallback response) {
        LogUtils.d("LoginClientImpl", "unbindDevice %s response %s %s", deviceUk, response, service);
        if (service != null) {
            try {
                // Forwards deviceUk and the response to checkAccount; the result goes straight to
                // response, not through loginReply.
                service.checkAccount(deviceUk, response);
            } catch (RemoteException e) {
                LogUtils.e("LoginClientImpl", e, "unbindDevice");
            }
        }
    }
}
