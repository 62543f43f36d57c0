/*
 * Turns system connectivity broadcasts into boolean callbacks through one shared instance. The
 * broadcast receiver is registered on the application context when a listener is added and
 * unregistered once the last listener is removed. On each connectivity broadcast it recomputes
 * whether any network is connected and calls a snapshot of the listeners with the result.
 */
package com.quamedex.module.trafficlight.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quamedex.api.common.BasicApplication;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeMonitor {
    // 将单例实例标记为volatile，确保多线程间的可见性
    public static volatile NetworkChangeMonitor instance;
    public List<NetworkChangeListener> listeners;
    public final BroadcastReceiver connectivityReceiver;
    public boolean registered;

    public NetworkChangeMonitor() {
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Uses the application context rather than the broadcast's own context to read
                    // connectivity.
                    boolean isNetworkConnected = isNetworkConnected(BasicApplication.Companion.getAppContext());

                    notifyNetworkChange(isNetworkConnected);
                }
            }
        };
    }

    public static NetworkChangeMonitor getInstance() {
        if (instance == null) {
            // 同步块以确保线程安全
            synchronized (NetworkChangeMonitor.class) {
                if (instance == null) {
                    instance = new NetworkChangeMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * True when any network reported by the system is in the CONNECTED state; a null context gives
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();
            for (NetworkInfo info : networkInfoList) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null listener is ignored; the same listener added twice is notified twice.
     */
    public void addOnNetworkChangeListener(NetworkChangeListener listener) {
        if (listener != null) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<>();
            }

            this.listeners.add(listener);
            this.registerNetworkReceiver();
        }
    }

    public final void notifyNetworkChange(boolean isConnected) {
        if (this.listeners != null) {
            // A copy is taken once, so listeners added during notification are not called in this
            // round.
            List<NetworkChangeListener> snapshot = new ArrayList<>(this.listeners);
            int size = snapshot.size();

            for(int i = 0; i < size; ++i) {
                NetworkChangeListener listener = snapshot.get(i);
                // Null entries in the list are skipped.
                if (listener != null) {
                    listener.onNetworkChange(isConnected);
                }
            }
        }

    }

    /**
     * The registered flag makes repeated adds register the receiver only once; registering twice
     * would give the platform two registrations to undo.
     */
    public final void registerNetworkReceiver() {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BasicApplication.Companion.getAppContext().registerReceiver(this.connectivityReceiver, filter);
            this.registered = true;
        }

    }

    /**
     * Guarded by the flag because Android throws when unregistering a receiver that is not
     * registered.
     */
    public final void unregisterNetworkReceiver() {
        if (this.registered) {
            BasicApplication.Companion.getAppContext().unregisterReceiver(this.connectivityReceiver);
            this.registered = false;
        }

    }

    /**
     * Removes one occurrence; the receiver is unregistered only when the list becomes empty, and
     * nothing happens if no listener was ever added.
     */
    public void removeOnNetworkChangeListener(NetworkChangeListener listener) {
        if (listener != null && this.listeners != null) {
            this.listeners.remove(listener);
            if (this.listeners.isEmpty()) {
                this.unregisterNetworkReceiver();
            }
        }

    }

    public interface NetworkChangeListener {
        void onNetworkChange(boolean isConnected);
    }
}
