/*
 * Shares one process-wide receiver for the SERVICE_INIT action. The first getInstance call
 * registers it on the given Context, and incoming broadcasts with that action go to whichever
 * ServiceCallback is currently set. sendInitBroadcast broadcasts the same action with this app's
 * package name in the packageName extra, so other listening apps, and this process's own receiver,
 * may be notified.
 */
package login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;

/**
 * 服务端开启成功之后，返回来的广播
 */
public class ServiceInitBroadcast {
    private static final String TAG = "ServiceInitBroadcast";
    public static final String ACTION_SERVICE_INIT = "cn.mellator.account.SERVICE_INIT";

    /**
     * The double-checked locking in getInstance relies on volatile, which makes a fully
     * constructed instance visible to threads that skip the synchronized block.
     */
    public static volatile ServiceInitBroadcast instance;

    public Context context;
    public ServiceCallback listener;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "onReceive %s", intent.getAction());
            if (TextUtils.equals(intent.getAction(), ACTION_SERVICE_INIT)) {
                if (listener != null) {
                    listener.onServiceInit(intent);
                }
            }
        }
    };

    public static ServiceInitBroadcast getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceInitBroadcast.class) {
                if (instance == null) {
                    // Only the Context from the first call is stored and used for registration;
                    // later callers' contexts are ignored.
                    instance = new ServiceInitBroadcast(context);
                }
            }
        }
        return ServiceInitBroadcast.instance;
    }

    public ServiceInitBroadcast(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_SERVICE_INIT);
        // Other apps' account services send this broadcast, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(ServiceCallback listener) {
        this.listener = listener;
    }

    public void sendInitBroadcast() {
        LogUtils.debug(TAG, "broadcastServiceInit");
        Intent intent = new Intent(ACTION_SERVICE_INIT);
        intent.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void clearListener() {
        this.listener = null;
    }
}
