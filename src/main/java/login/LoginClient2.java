/*
 * Connects this process to a remote account service and routes login calls through a transport
 * chosen by process role. The constructor binds through a ServiceConnector and listens for
 * service-init and connectivity broadcasts. When the connection comes up, the remote
 * AccountManager2 is handed to the transport, stored listeners are registered again, local data is
 * synced and the pending setAppKey callback is answered once. Listener calls and login operations
 * go through userService and transport, and unbind or destroy undo the registrations.
 */
package login;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import account.UserManager2;
import cn.mellator.user.AccountManager;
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
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import provider.Provider;

public final class LoginClient2 implements ServiceCallback
{
    public Context context;
    public boolean isServiceProcess;
    public UserManager2 session;
    public LoginClient transport;
    public Provider provider;
    public AccountManager2 userService;
    public AccountManager.AccountCallback callback;
    public String loginTag;
    public ServiceRuleApi serviceRule;
    public ServiceConnector serviceConnection;
    /**
     * Keeps every listener added while connected, so broadcastToListeners can register each of
     * them again on a new connection.
     */
    public final RemoteCallbackList<AccountManagerResponse> listeners = new RemoteCallbackList<>();
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the service process reacts, and only when a connectivity change leaves the
            // network connected.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && NetworkChangeMonitor.isNetworkConnected(context) && isServiceProcess) {
                LogUtils.debug("LoginClient", "current pid is service %s", context.getPackageName());
                ExecutorService executorService = Executors.newCachedThreadPool();
                // provider runs off the receiving thread, on a new executor for each such
                // broadcast.
                executorService.execute(provider);
            }
        }
    };


    public LoginClient2(Context context, boolean isServiceProcess, ServiceRuleApi serviceRule, Provider provider, String loginTag)
    {
        this.context = context;
        this.isServiceProcess = isServiceProcess;
        this.serviceRule = serviceRule;
        this.provider = provider;
        this.loginTag = loginTag;
        // The session is opened in mode 1 for the service process and in mode 0 otherwise.
        this.session = UserManager2.getInstance(context, isServiceProcess ? 1 : 0);
        if(isServiceProcess) {
            //service端
            this.transport = new OsLoginClient(this.context, session);
        } else {
            //client端
            this.transport = new LoginClient(this.context, session);
        }
        // initConnector must run before the service-init listener is set, because onServiceInit
        // executes serviceConnection. transport must exist before both, since onConnected uses it.
        initConnector();
        ServiceInitBroadcast.getInstance(context).setListener(this);
        registerConnectivityReceiver();
    }

    @Override
    public void onServiceInit(Intent intent)
    {
        if (intent.getExtras() != null) {
            LogUtils.debug("LoginClient", "onServiceInit %s", intent.getExtras().get("packageName"));
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        // Runs serviceConnection off the calling thread each time the service-init broadcast
        // arrives.
        executor.execute(serviceConnection);
    }

    /**
     * Default listener, registered only when no other listener is stored. It saves tokens from
     * login and refresh, clears the session on logout and stores the user parsed from JSON.
     */
    public final AccountManagerResponse.AccountManagerResponseStub loginCallback = new AccountManagerResponse.AccountManagerResponseStub()
    {
        @Override
        public void onLogin(Token token)
        {
            LogUtils.debug("LoginClient", "onLoginSuccess %s", token);
            session.saveToken(token);
        }

        @Override
        public void onTokenRefresh(Token token)
        {
            LogUtils.debug("LoginClient", "onTokenRefresh %s", token);
            session.saveToken(token);
        }

        @Override
        public void onLoginOut()
        {
            LogUtils.debug("LoginClient", "onLoginOut");
            session.clear();
        }

        @Override
        public void onGetUser(UserBean user)
        {
            LogUtils.debug("LoginClient", "onGetUser %s", user);
        }

        @Override
        public void onError(String code, String error)
        {

        }

        @Override
        public void onGetUserJson(String userJson)
        {
            LogUtils.debug("LoginClient", "onGetUserJson %s", userJson);
            try {
                JSONObject object = new JSONObject(userJson);
                UserBean user = UserBean.json2Bean(object);
                session.saveUser(user);
            } catch (JSONException e) {
                LogUtils.errorWithThrowable("LoginClient", e, "onGetUserJson");
            }
        }
    };

    public synchronized void addLoginListener(AccountManagerResponse callback)
    {
        // Without a connected service nothing happens, and the callback is not stored for later
        // re-registration either.
        if (userService != null) {
            try {
                LogUtils.debug("LoginClient", "addLoginListener %s", callback);
                // Registers locally before the remote call, so a RemoteException still leaves the
                // callback in listeners.
                listeners.register(callback);
                userService.addSessionCallback(callback);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable("LoginClient", e, "addLoginListener");
            }
        }
    }

    public synchronized void removeLoginListener(AccountManagerResponse callback)
    {
        // While disconnected this is a no-op, so the callback stays in listeners.
        if (userService != null) {
            try {
                LogUtils.debug("LoginClient", "removeLoginListener %s", callback);
                listeners.unregister(callback);
                userService.removeResponseCallback(callback);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable("LoginClient", e, "removeLoginListener");
            }
        }
    }

    public final void initConnector()
    {
        serviceConnection = new ServiceConnector(context, serviceRule, new ServiceConnector.ConnectListener()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {

            }

            @Override
            public void onConnected(ComponentName name, IBinder service, AccountManager2 remoteManager)
            {
                userService = remoteManager;
                transport.setService(userService);
                // Compares the package name with the connected component's class name; the result
                // only affects logging.
                boolean isCurrentPid = TextUtils.equals(context.getPackageName(), name.getClassName());
                if (isServiceProcess == isCurrentPid) {
                    LogUtils.debug("LoginClient", "current pid service");
                }
                //刷新所有已注册的回调
                broadcastToListeners();
                // Listeners are added again before syncData2Service runs and before the pending
                // callback hears of success.
                transport.syncData2Service();
                notifyLoginResult(true, null, null);
            }

            @Override
            public void onBindResult(boolean result)
            {
                if (!result) {
                    // A failed bind reports code -1 to the pending setAppKey callback.
                    notifyLoginResult(false,"-1","Not Fount Target Intent");
                }
            }

            @Override
            public void onUnbound()
            {
                // With userService null, addLoginListener and removeLoginListener do nothing until
                // the next connection.
                userService = null;
                transport.release();
            }
        });
    }

    public final void broadcastToListeners()
    {
        // Each stored listener is passed back to addLoginListener, which registers it in listeners
        // again and adds it to the current service. An empty list gets loginCallback instead, so
        // after the first connection loginCallback is itself among the stored listeners.
        int n = listeners.beginBroadcast();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                AccountManagerResponse callback = (AccountManagerResponse) listeners.getBroadcastItem(i);
                addLoginListener(callback);
            }
        } else {
            addLoginListener(loginCallback);
        }
        // finishBroadcast must follow every beginBroadcast, because RemoteCallbackList does not
        // allow nested broadcasts.
        listeners.finishBroadcast();
    }

    public final void notifyLoginResult(boolean success, String code, String error)
    {
        if (callback != null) {
            if (success) {
                callback.success();
            } else {
                callback.error(code, error);
            }
            // Clearing the callback makes the result one-shot: later results go unreported until
            // setAppKey stores a new callback.
            callback = null;
        }
    }

    public final void registerConnectivityReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33, a receiver registered on a context must state whether it is exported. Not
        // exported stops other apps from sending to it, while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    public void setAppKey(String appKey, AccountManager.AccountCallback callback)
    {
        transport.setAppKey(appKey, callback);
        // The callback is answered through notifyLoginResult by the next onConnected or failed
        // bind result.
        this.callback = callback;
    }

    public Token getToken()
    {
        return transport.getCacheToken();
    }

    public UserBean getUser()
    {
        return transport.getCacheUser();
    }

    public void emailLogin(String logToken, String appKey, AccountCallback optionCallback)
    {
        transport.emailLogin(logToken, appKey, optionCallback);
    }

    public void getLoginQrCode(int type, ProgressCallback callback)
    {
        transport.getLoginQrCode(type, callback);
    }

    public void requestDeviceCode(String qrCode, AccountCallback loginCallback)
    {
        transport.requestDeviceCode(qrCode, loginCallback);
    }

    public void getUserInfo(AccountCallback callback)
    {
        transport.getUserInfo(callback);
    }

    public void unbindDevice(String userToken, AccountCallback callback)
    {
        transport.unbindDevice(userToken,callback);
    }

    public void getVerificationCode(String certToken, final VerificationCodeResponse extraCallback)
    {
        transport.getVerificationCode(certToken, extraCallback);
    }

    public void refreshToken(TokenRefreshResponse refreshResponse)
    {
        transport.refreshToken(refreshResponse);
    }

    public void logOut(ErrorCallback callback)
    {
        transport.logOut(callback);
    }

    public void unbind()
    {
        LogUtils.error("LoginClient", "client unbind");
        // Must come before unbinding, since removeLoginListener needs userService to be set.
        removeAllListeners();
        if (serviceConnection != null) {
            serviceConnection.unbindService();
        }
    }

    public void destroy()
    {
        unbind();
        ServiceInitBroadcast.getInstance(context).clearListener();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so destroy should run only once.
        context.unregisterReceiver(connectivityReceiver);
    }

    public final void removeAllListeners()
    {
        int n = listeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            AccountManagerResponse item = (AccountManagerResponse) listeners.getBroadcastItem(i);
            // Each removal also unregisters the item from listeners during the broadcast; the
            // snapshot taken by beginBroadcast keeps n valid.
            removeLoginListener(item);
        }
        listeners.finishBroadcast();
    }

    public Provider getProvider()
    {
        return provider;
    }
}
