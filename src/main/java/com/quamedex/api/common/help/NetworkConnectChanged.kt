package com.quamedex.api.common.help

import android.content.Context
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Network connectivity as a flow, over the app's [NetworkChangeMonitor].
 */
class NetworkConnectChanged {

    /** Emits whether a network is connected now, then each change until the collector stops. */
    fun networkConnectivityFlow(context: Context): Flow<Boolean> = callbackFlow {
        val monitor = NetworkChangeMonitor.getInstance()
        val listener = NetworkChangeMonitor.NetworkChangeListener { trySend(it) }
        // The current state goes out first, so a collector need not wait for a change to learn it.
        trySend(NetworkChangeMonitor.isNetworkConnected(context))
        monitor.addOnNetworkChangeListener(listener)
        // Unregisters when the collector stops; without this the monitor would keep the listener
        // and this flow's scope.
        awaitClose { monitor.removeOnNetworkChangeListener(listener) }
    }.distinctUntilChanged()
}
