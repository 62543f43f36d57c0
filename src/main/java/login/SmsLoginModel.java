/*
 * Drives a login screen that switches between token polling (login type 2) and account-plus-code
 * login (type 3). doLogin fetches a token through getLoginQrCode, and startPolling queries with it
 * every three seconds. login() and sendVerificationCode() send account and code through the
 * client, each throttled by its own timestamp, and a one-second countdown decrements
 * remainingSeconds. One main-looper handler carries polling, countdown ticks and posted view
 * updates. Many results reach the SmsView only while the login type still matches their mode, and
 * cancelLogin and resetLogin switch between the two.
 */
package login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.user.R;

import contract.SmsView;

public class SmsLoginModel extends BaseLoginModel {

    private static final int MSG_POLL_TOKEN = 100;
    private static final int MSG_TICK = 101;
    /**
     * Time of the last accepted login() call in ms; it starts at 0, so the first call passes the
     * throttle.
     */
    public long lastLoginTime;
    public long lastCodeTime;
    /**
     * Token from the last successful doLogin fetch; while it is null, startPolling does nothing.
     */
    public String token;
    public int remainingSeconds;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Runnables from post and postDelayed carry what 0, so they match neither case.
            switch (msg.what) {
                case MSG_POLL_TOKEN:
                    client.requestDeviceCode(token, callback);
                    sendEmptyMessageDelayed(MSG_POLL_TOKEN, 3000);
                    break;
                case MSG_TICK:
                    tick();
                    break;
            }
        }

        // Example: startCountDown(3) ticks at 1 s to 2 and at 2 s to 1, rescheduling each time. At
        // 3 s it reaches 0, reports finished, and stops. The countdown runs in any login type, but
        // the view sees it only in type 3.
        public final void tick() {
            remainingSeconds--;
            LogUtils.log("OsLoginModel", "count down %s", remainingSeconds);
            if (remainingSeconds <= 0) {
                if (view != null && getLoginType() == 3) {
                    ((SmsView) view).updateCountdown(true, 0);
                }
            } else {
                if (view != null && getLoginType() == 3) {
                    ((SmsView) view).updateCountdown(false, remainingSeconds);
                }
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }

    };

    public AccountCallback.ResultCallbackStub callback = new AccountCallback.ResultCallbackStub() {
        @Override
        public void onDeviceUnBindResult(boolean result, String message) {
            handler.post(() -> notifyUnbind(result, message));
        }

        private void notifyUnbind(boolean result, String message) {
            if (view != null) {
                ((SmsView) view).onIdle();
                if (result) {
                    ((SmsView) view).onUnbindSuccess();
                } else {
                    ((SmsView) view).onUnbindFailure(message);
                }
            }
        }

        @Override
        public void onLogin(Token token) {
            // Stops both polling and the countdown before showing success, then clears the
            // client's routing so replies of polls still in flight are dropped.
            handler.removeMessages(MSG_POLL_TOKEN);
            handler.removeMessages(MSG_TICK);
            handler.post(() -> notifyLogin(token));
            client.setCallback(null);
        }

        private void notifyLogin(Token token) {
            if (view != null) {
                ((SmsView) view).onIdle();
                ((SmsView) view).onLoginSuccess(token);
            }
        }

        @Override
        public void onServerError(String error) {
            handler.post(() -> notifyServerError(error));
        }

        private void notifyServerError(String error) {
            // Server errors are shown only in type 3; in type 2 they are discarded.
            if (view != null && getLoginType() == 3) {
                ((SmsView) view).onIdle();
                ((SmsView) view).handlePollResult(error);
            }
        }

        @Override
        public void onGetUserInfo(UserBean user) {

        }

        @Override
        public void onLoginSecurityWarning(boolean valid) {
            handler.post(() -> notifySecurityWarning(valid));
        }

        private void notifySecurityWarning(boolean valid) {
            if (view != null) {
                ((SmsView) view).onIdle();
                ((SmsView) view).onSecurityRestriction(!valid);
            }
        }

        @Override
        public void onGetUserJson(String string) {

        }
    };

    public SmsLoginModel(Context context) {
        super(context);
    }

    @Override
    public int defaultLoginType() {
        return 2;
    }

    /**
     * The first tick comes one second after the call, so startCountDown(60) shows 59 first.
     * Earlier ticks are removed so two countdowns never overlap.
     */
    public void startCountDown(int count) {
        remainingSeconds = count;
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    public void stopCountDown() {
        handler.removeMessages(MSG_POLL_TOKEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        token = null;
        remainingSeconds = 0;
    }

    @Override
    public void onPause() {
        handler.removeMessages(MSG_POLL_TOKEN);
    }

    @Override
    public void onResume() {
        // Only token mode restarts polling; type 3 resumes without it.
        if (getLoginType() == 2) {
            startPolling();
        } else {
            getLoginType();
        }
    }

    public void startPolling() {
        if (token == null) return;
        handler.removeMessages(MSG_POLL_TOKEN);
        handler.sendEmptyMessageDelayed(MSG_POLL_TOKEN, 3000);
    }

    /**
     * Back to token mode: the countdown is stopped and zeroed, and doLogin fetches a fresh token.
     */
    public void resetLogin() {
        if (view != null) {
            ((SmsView) view).onIdle();
        }
        setLoginType(2);
        handler.removeMessages(MSG_TICK);
        remainingSeconds = 0;
        doLogin();
    }

    /**
     * Clearing the token makes later startPolling calls no-ops until doLogin stores a new one.
     */
    public void cancelLogin() {
        token = null;
        setLoginType(3);
        handler.removeMessages(MSG_POLL_TOKEN);
    }

    public void login(String account, String code) {
        // Example: a call at t=10000 followed by one at t=12500 differs by 2500 ms, which is
        // within 3000, so the second only shows the in-progress message; a call at t=13001 goes
        // through. Math.abs also blocks calls when the clock has moved back by up to 3 s.
        if (Math.abs(System.currentTimeMillis() - lastLoginTime) <= 3000) {
            if (view != null) {
                ((SmsView) view).showMessage(context.getString(R.string.account_login_ing));
            }
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        if (view != null) {
            ((SmsView) view).onEmailIdle();
            ((SmsView) view).showMessage(context.getString(R.string.account_login_ing));
        }
        // Whatever the outcome, the view is set idle 5 s later; onDestroy removes this pending
        // runnable along with the rest.
        client.emailLogin(account, code, callback);
        handler.postDelayed(() -> {
            onLoginTimeout();
        }, 5000);
    }

    private void onLoginTimeout() {
        if (view != null) {
            ((SmsView) view).onIdle();
        }
    }

    public void sendVerificationCode(String account) {
        // The timestamp is set before the request, so a failed request still blocks new ones for
        // 5000 ms.
        if (Math.abs(System.currentTimeMillis() - lastCodeTime) <= 5000) {
            if (view != null) {
                ((SmsView) view).showMessage(context.getString(R.string.account_get_verification_code_ing));
            }
            return;
        }
        lastCodeTime = System.currentTimeMillis();

        // These results are not posted to the handler, unlike those of callback, and reach the
        // view only in type 3.
        client.getVerificationCode(account, new VerificationCodeResponse.VerificationCodeResponseStub() {
            @Override
            public void onVerificationSucceeded() {
                LogUtils.log("OsLoginModel", "onSuccess");
                if (view != null && getLoginType() == 3) {
                    ((SmsView) view).onVerificationCodeSent();
                }
            }

            @Override
            public void onVerificationFailed(String message) {
                if (view != null && getLoginType() == 3) {
                    ((SmsView) view).onVerificationCodeFailure(message);
                }
            }
        });
    }

    public final void doLogin() {

        if (view != null) {
            ((SmsView) view).showLoading();
        }
        if (!NetworkChangeMonitor.isNetworkConnected(context)) {
            if (view != null) {
                ((SmsView) view).showError("-1");
            }
            return;
        }

        client.getLoginQrCode(getLoginType(), new ProgressCallback.ProgressCallbackProxy() {
            @Override
            public void onGetQrCodeFailure(String message) {
                token = null; // 失败时清空
                handler.post(() -> notifyErrorMessage(message));
            }

            @Override
            public void onGetQrCode(String loginToken, String token, int expiry) {
                handler.post(() -> notifyTokenFetched(token, loginToken));
            }

            private void notifyErrorMessage(String message) {
                // Results reach the view only while the type is still 2, so a cancelLogin before
                // the reply discards them and leaves token unset.
                if (view != null && getLoginType() == 2) {
                    ((SmsView) view).showError(message);
                }
            }

            private void notifyTokenFetched(String token, String loginToken) {
                if (view != null && getLoginType() == 2) {
                    SmsLoginModel.this.token = token; // 保存异步返回的 token
                    ((SmsView) view).showQrCode(getLoginType(), loginToken);
                }
            }
        });

    }

    public void unbindDevice(String deviceUk) {
        // These replies go straight to the view without being posted to the handler, and unlike
        // callback's unbind handler they do not call onIdle.
        client.unbindDevice(deviceUk, new AccountCallback.ResultCallbackStub() {
            @Override
            public void onServerError(String error) {
                if (view != null) {
                    ((SmsView) view).onUnbindFailure(error);
                }
            }

            @Override
            public void onLogin(Token token) {

            }

            @Override
            public void onLoginSecurityWarning(boolean valid) {

            }

            @Override
            public void onDeviceUnBindResult(boolean result, String message) {
                if (view != null) {
                    if (result) {
                        ((SmsView) view).onUnbindSuccess();
                    } else {
                        ((SmsView) view).onUnbindFailure(message);
                    }
                }
            }

            @Override
            public void onGetUserInfo(UserBean user) {

            }

            @Override
            public void onGetUserJson(String string) {

            }
        });
    }
}
