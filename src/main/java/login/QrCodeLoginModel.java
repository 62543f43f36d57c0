/*
 * Drives QR-code login. login() checks the network, asks the client for a QR code, keeps the
 * returned token and shows the code. startPolling then queries the client with that token every
 * three seconds on the main looper until paused or destroyed. Login and server-error replies are
 * posted to the main thread and shown on the view, cast to QrView, and a login is reported to the
 * client's statistics. onResume restarts polling and statistics reporting, and onPause stops both.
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

import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import contract.QrView;

public class QrCodeLoginModel extends BaseLoginModel {


    private static final int MSG_POLL_TOKEN = 100;
    public String qrCodeToken; // 保存异步获取的 token
    public Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Posted runnables also pass through here but carry what 0, so only the poll message
            // sends a query. Each poll schedules the next one 3000 ms later, so polling repeats
            // until the message is removed.
            super.dispatchMessage(msg);
            if (msg.what == MSG_POLL_TOKEN) {
                client.requestDeviceCode(qrCodeToken, callback);
                sendEmptyMessageDelayed(MSG_POLL_TOKEN, 3000);
            }
        }
    };

    public AccountCallback.ResultCallbackStub callback = new AccountCallback.ResultCallbackStub() {
        @Override
        public void onLogin(Token token) {

            // Reports 1 for login type 0 and 2 for any other type; for example, type 1 gives 2.
            client.getStatistics().reportLogin(
                    getLoginType() == 0 ? 1 : 2
            );

            pollHandler.post(() -> notifyLogin(token));

            // Clears the client's routing, so replies from polls already in flight are dropped
            // until the next requestDeviceCode sets it again.
            client.setCallback(null);
        }

        private void notifyLogin(Token token) {
            if (view != null) {
                ((QrView) view).onLoginSuccess(token);
            }
        }


        @Override
        public void onServerError(String error) {
            pollHandler.post(() -> notifyServerError(error));
        }

        private void notifyServerError(String error) {
            if (view != null) {
                ((QrView) view).handlePollResult(error);
            }
        }

        @Override
        public void onDeviceUnBindResult(boolean result, String message) {

        }

        @Override
        public void onGetUserInfo(UserBean user) {

        }

        @Override
        public void onLoginSecurityWarning(boolean valid) {

        }

        @Override
        public void onGetUserJson(String string) {

        }
    };

    public QrCodeLoginModel(Context context) {
        super(context);
    }

    @Override
    public int defaultLoginType() {
        return 1;
    }

    public void stopPolling() {
        pollHandler.removeMessages(MSG_POLL_TOKEN);
    }

    public void login(int type) {
        setLoginType(type);
        if (view != null) {
            ((QrView) view).showLoading();
        }

        // With no connection the view gets error "-1" and no request is made.
        if (!NetworkChangeMonitor.isNetworkConnected(context)) {
            if (view != null) {
                ((QrView) view).showError("-1");
            }
            return;
        }

        client.getLoginQrCode(getLoginType(), new ProgressCallback.ProgressCallbackProxy() {
            @Override
            public void onGetQrCodeFailure(String message) {
                qrCodeToken = null; // 失败时清空
                pollHandler.post(() -> notifyErrorMessage(message));
            }

            @Override
            public void onGetQrCode(String loginToken, String token, int expiry) {
                pollHandler.post(() -> notifyQrCodeReady(token, loginToken));
            }

            private void notifyErrorMessage(String message) {
                if (view != null) {
                    ((QrView) view).showError(message);
                }
            }

            private void notifyQrCodeReady(String token, String loginToken) {
                if (view != null) {
                    // The token is kept only while a view is attached; with no view, startPolling
                    // stays a no-op.
                    qrCodeToken = token; // 保存异步返回的 token
                    ((QrView) view).showQrCode(getLoginType(), loginToken);
                }
            }
        });
    }

    public void startPolling() {
        if (qrCodeToken == null) return; // 只能在异步 token 返回后调用轮询
        // Any queued poll is removed first, so repeated calls, such as one per onResume, never run
        // two poll chains at once.
        pollHandler.removeMessages(MSG_POLL_TOKEN);
        pollHandler.sendEmptyMessageDelayed(MSG_POLL_TOKEN, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes posted runnables as well as poll messages, so nothing reaches the view after
        // destroy, and startPolling does nothing until a new token arrives.
        pollHandler.removeCallbacksAndMessages(null);
        qrCodeToken = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pollHandler.removeMessages(MSG_POLL_TOKEN);
        client.getStatistics().stopReport();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
        client.getStatistics().startReport(
                getLoginType() == 0 ? 1 : 2
        );
    }
}
