/*
 * Keeps one bound connection to a remote account service chosen by a ServiceRuleApi, and rebinds
 * when the binder dies or a bind does not connect within 3 seconds. bindService resolves an Intent
 * that excludes blacklisted packages, unbinds any previous service, binds, and posts a timeout
 * message to a private HandlerThread. onServiceConnected cancels that timeout, stores the
 * AccountManager2 proxy, links a death recipient and schedules the blacklist to clear after a
 * minute. Binding state is guarded by the lock object, and each state change is reported to the
 * ConnectListener. run() is the entry point and requires a rule.
 */
package login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.mellator.user.AccountManager2;
import com.quamedex.bases.utils.LogUtils;

/**
 * 远程AIDL连接类
 */
public class ServiceConnector implements Runnable {

    private static final String TAG = "ServiceConnectTask";
    /**
     * These are message what codes for this connector's handler; they only need to differ from
     * each other.
     */
    private static final int BIND_SERVICE_TIME_OUT = 34;
    private static final int CLEAR_ABNORMAL_PACKAGES = 51;

    /**
     * 4秒内重复绑定同一个服务的次数，达到5次就放入黑名单
     */
    public int abnormalCount = 0;
    /**
     * 上次连接的时间
     */
    public long lastBindTime = 0;
    /**
     * 上次连接的包名
     */
    public String lastPackageName;
    /**
     * 异常的包名，短时间内不能连接这个包名
     */
    public final List<String> abnormalPackages = new ArrayList<>();

    public final Context context;
    /**
     * Guards bindPackageName, remoteAccount and bound across the threads that call in: the
     * connection callbacks, the handler thread and outside callers.
     */
    public final Object lock = new Object();
    public final Handler handler;
    /**
     * 连接对应的包名
     */
    public String bindPackageName;
    public AccountManager2 remoteAccount;
    public final ServiceRuleApi bindRule;
    public final ConnectListener listener;
    /**
     * Holds the result of the last Context.bindService call, which is not proof of a live
     * connection; unbindService calls Context.unbindService only while this is true.
     */
    public boolean bound;
    /**
     * 服务连接
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                // Removing the pending clear restarts the one-minute countdown posted at the end
                // of this method, so the blacklist clears a minute after the latest connection.
                handler.removeMessages(CLEAR_ABNORMAL_PACKAGES);
                handler.removeMessages(BIND_SERVICE_TIME_OUT);
                LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
                // Recording the package lets bindService skip rebinding when the rule resolves to
                // this same service again.
                bindPackageName = name.getPackageName();
                LogUtils.debug(TAG, "onServiceConnected %s", bindPackageName);
                remoteAccount = AccountManager2.AccountManagerStub.asInterface(service);
                // 注册服务死亡的回调
                try {
                    service.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtils.errorWithThrowable(TAG, e, "linkToDeath");
                }
                if (listener != null) {
                    listener.onConnected(name, service, remoteAccount);
                }
            }
            // 1分钟之后清除黑名单
            handler.sendEmptyMessageDelayed(CLEAR_ABNORMAL_PACKAGES, 60 * 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.error(TAG, "onServiceDisconnected %s", name.getPackageName());
            synchronized (lock) {
                if (listener != null) {
                    listener.onServiceDisconnected(name);
                }
            }
        }
    };
    /**
     * 连接死亡后重新连接的回调
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.error(TAG, "binderDied");
            synchronized (lock) {
                // State is cleared before bindService so its same-package check does not treat the
                // dead service as still bound; because bound is now false, the nested
                // unbindService skips Context.unbindService.
                clearState();
                if (listener != null) {
                    listener.onUnbound();
                }
            }
            bindService();
        }
    };

    public ServiceConnector(Context context, ServiceRuleApi rule, ConnectListener listener) {
        this.context = context;
        this.bindRule = rule;
        this.listener = listener;
        HandlerThread connectThread = new HandlerThread("connect_thread");
        connectThread.start();
        handler = new Handler(connectThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // The switch runs after the default dispatch and handles only the two codes of
                // this class.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case BIND_SERVICE_TIME_OUT:
                        LogUtils.debug(TAG, "BIND_SERVICE_TIME_OUT bind service time out");
                        String serviceName = (String) msg.obj;
                        // The timed-out package is excluded only for this one rebind: the rule
                        // sees it in the list and can pick another service, and then the entry is
                        // removed again.
                        abnormalPackages.add(serviceName);
                        bindService();
                        abnormalPackages.remove(serviceName);
                        break;
                    case CLEAR_ABNORMAL_PACKAGES:
                        if (LogUtils.enabled) {
                            LogUtils.debug(TAG, "clear abnormal package list size %s", abnormalPackages.size());
                            for (String abnormalPackageName : abnormalPackages) {
                                LogUtils.debug(TAG, "abnormalPackageName %s", abnormalPackageName);
                            }
                        }
                        // Clearing the list lets packages blacklisted by checkPossibleLockService
                        // or a timeout be tried again.
                        abnormalPackages.clear();
                        break;
                }
            }
        };
    }

    /**
     * 检测是否在短时间内反复绑定同一个服务
     */
    public final void checkPossibleLockService(ComponentName componentName) {
        LogUtils.error(TAG, "last check service %s， current want to bind service %s", lastPackageName, componentName.getPackageName());
        if (TextUtils.equals(componentName.getPackageName(), lastPackageName)) {
            LogUtils.error(TAG, "同个服务时间差 %s", (System.currentTimeMillis() - lastBindTime));
            // 4秒内连接同一个服务
            if ((System.currentTimeMillis() - lastBindTime) <= 4000) {
                // For example, a bind followed by five more of the same package, each within 4000
                // ms of the one before, raises the count to 5; the package is then blacklisted and
                // the count resets.
                abnormalCount++;
                Log.e(TAG, "bind service abnormal " + abnormalCount + " times");
                if (abnormalCount >= 5) {
                    Log.e(TAG, "4s bind service 5 times !!!");
                    abnormalPackages.add(componentName.getPackageName());
                    abnormalCount = 0;
                }
            } else {
                LogUtils.debug(TAG, "normal bind");
                abnormalCount = 0;
            }
        } else {
            LogUtils.debug(TAG, "normal bind");
            abnormalCount = 0;
        }
        // These are updated on every call, so the 4-second window is always measured against the
        // immediately preceding attempt, whatever package it was.
        lastPackageName = componentName.getPackageName();
        lastBindTime = System.currentTimeMillis();
    }

    public final void bindService() {
        // Java monitors are reentrant, so the nested unbindService and the recursive bindService
        // on the same thread do not deadlock on lock.
        synchronized (lock) {
            // Drops any pending timeout from an earlier attempt, so only the latest bind is timed.
            handler.removeMessages(BIND_SERVICE_TIME_OUT);
            LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
            Intent intent = bindRule
                    .setExcludedPackages(abnormalPackages)
                    .resolveIntent(context);
            LogUtils.debug(TAG, "want to bind intent %s", intent);
            LogUtils.debug(TAG, "mConnectBindPackageName %s", bindPackageName);
            if (intent != null && intent.getComponent() != null) {
                // The check runs before the same-package early return, so repeated requests for
                // the already bound package also advance the counter.
                checkPossibleLockService(intent.getComponent());
                // 如果已经绑定了这个服务，就不需要绑定它了
                if (TextUtils.equals(bindPackageName, intent.getComponent().getPackageName())) {
                    LogUtils.debug(TAG, "target service == current service");
                    return;
                }
                // 先解绑
                unbindService();
                // The previous binding is released first; BIND_AUTO_CREATE starts the target
                // service if it is not running.
                bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                LogUtils.debug(TAG, "bind new service %s", bound);
                // 如果获取不成功
                if (!bound) {
                    // 继续尝试绑定
                    bindService();
                }
                // 设置3秒内绑定
                Message message = Message.obtain();
                message.what = BIND_SERVICE_TIME_OUT;
                // The timeout carries the package name so the handler can exclude exactly that
                // package on its retry; onServiceConnected removes the message if the connection
                // arrives within 3000 ms.
                message.obj = intent.getComponent().getPackageName();
                handler.sendMessageDelayed(message, 3000);
                LogUtils.debug(TAG, "send BIND_SERVICE_TIME_OUT message %s", handler);
            } else if (listener != null) {
                // When the rule yields no Intent or no component, nothing is bound and the
                // listener gets false; this class never reports true here.
                listener.onBindResult(false);
            }
        }
    }

    /**
     * Resets only the fields, not the system binding; each caller in this class holds lock when
     * calling it.
     */
    public final void clearState() {
        remoteAccount = null;
        bindPackageName = null;
        bound = false;
    }

    public void unbindService() {
        LogUtils.debug(TAG, "unBindService %s bind state %s", bindPackageName, bound);
        synchronized (lock) {
            // Context.unbindService throws IllegalArgumentException for a connection that is not
            // registered, hence the guard on bound.
            if (bound) {
                if (remoteAccount != null) {
                    // 取消死亡回调,解绑之后不再回调服务死亡
                    remoteAccount.asBinder().unlinkToDeath(deathRecipient, 0);
                }
                context.unbindService(serviceConnection);
            }
            // State is cleared and onUnbound fires even when nothing was bound, so listeners also
            // see onUnbound on the very first bind attempt.
            clearState();
            if (listener != null) {
                listener.onUnbound();
            }
        }

    }

    @Override
    public void run() {
        // A null rule fails fast here, instead of as a NullPointerException inside bindService.
        if (bindRule == null) {
            throw new IllegalStateException("service bind need rule");
        }
        bindService();
    }

    /**
     * 服务连接状态的回调
     */
    public interface ConnectListener {
        /**
         * 服务连接成功
         *
         * @param name             ComponentName
         * @param iBinder          IBinder
         * @param remoteAccountSys 服务实例代理
         */
        void onConnected(ComponentName name, IBinder iBinder, AccountManager2 remoteAccountSys);

        /**
         * 服务断开连接
         *
         * @param name ComponentName
         */
        void onServiceDisconnected(ComponentName name);

        /**
         * 解绑回调
         */
        void onUnbound();

        /**
         * 绑定结果回调
         *
         * @param bound 是否绑定
         */
        void onBindResult(boolean bound);
    }
}
