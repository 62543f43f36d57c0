/*
 * Runs logout for a LogoutView: logout() hands a result callback to the account core's logOut, and
 * both outcomes are posted to the main thread. They reach the view only while one is attached, and
 * onDestroy drops the view, so results that arrive after destruction are ignored.
 */
package login;

import android.os.Handler;
import android.os.Looper;

import cn.mellator.user.AccountManager;
import cn.mellator.user.response.ErrorCallback;

import contract.LifecyclePresenter;
import contract.LogoutView;

public class LogoutPresenter implements LifecyclePresenter {

    /**
     * A main-looper handler, so the view is always called on the UI thread, whatever thread the
     * logout result arrives on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LoginClient2 sessionCache;
    public LogoutView view;

    public LogoutPresenter() {
        sessionCache = AccountManager.getInstance().getCore();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void logout() {
        sessionCache.logOut(new ErrorCallback.ErrorCallbackStub() {
            @Override
            public void onLogoutSuccess() {
                handler.post(() -> handleSuccess());
            }

            private void handleSuccess() {
                if (view != null) {
                    view.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailure(String error) {
                handler.post(() -> handleError(error));

            }

            private void handleError(String error) {
                if (view != null) {
                    view.onLogoutFailure(error);
                }
            }
        });
    }

    public void attachView(LogoutView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
