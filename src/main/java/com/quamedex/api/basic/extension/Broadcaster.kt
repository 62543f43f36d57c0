/*
 * Registers, unregisters and sends broadcasts through either the Context or LocalBroadcastManager,
 * and lets a coroutine suspend until one broadcast arrives. The register helpers return the
 * receiver for chaining, and the overloads without a context take the application from AppUtils.
 * The JvmName gives Java callers a class named Broadcaster.
 */
@file:JvmName("Broadcaster")

package com.quamedex.api.basic.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.DeadObjectException
import androidx.annotation.AnyThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quamedex.api.basic.extension.kotlin.resumeIfActive
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "Broadcaster"

@AnyThread
fun BroadcastReceiver.register(context: Context, vararg filterAction: String): BroadcastReceiver =
    apply {
        // Unlike the IntentFilter overload, this one does not catch a failure, and with no actions
        // the filter matches nothing.
        context.registerReceiver(
            this,
            IntentFilter().apply {
                filterAction.forEach { addAction(it) }
            })
    }

fun BroadcastReceiver.register(context: Context, filter: IntentFilter): BroadcastReceiver =
    apply {
        try {
            context.registerReceiver(this, filter)
        } catch (e: DeadObjectException) {
            LogUtils.e(TAG, e, "Receiver[$this] register occur error.")
        }
    }

fun BroadcastReceiver.unregister(context: Context) {
    try {
        context.unregisterReceiver(this)
    } catch (e: Exception) {
        LogUtils.e(TAG, e, "Receiver[$this] unregister occur error.")
    }
}

/**
 * The receiver is unregistered when a broadcast arrives or when the coroutine is cancelled before
 * one arrives.
 */
suspend fun awaitBroadcastReceived(
    context: Context,
    action: String
): Intent? = suspendCancellableCoroutine { cont ->
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // If a broadcast arrives while the coroutine is being cancelled, both this line and
            // the cancellation handler may unregister, and the second call only logs.
            cont.resumeIfActive("awaitBroadcastReceived($action)", intent)
            unregister(context)
        }
    }.register(context, action)
    cont.invokeOnCancellation { receiver.unregister(context) }
}

fun BroadcastReceiver.localRegister(action: String): BroadcastReceiver =
    localRegister(AppUtils.getApplication(), action)

fun BroadcastReceiver.localUnregister() {
    localUnregister(AppUtils.getApplication())
}

fun BroadcastReceiver.localRegister(context: Context, action: String): BroadcastReceiver =
    localRegister(context, IntentFilter(action))

fun BroadcastReceiver.localRegister(
    context: Context,
    filter: IntentFilter
): BroadcastReceiver =
    apply {
        // LocalBroadcastManager keeps one instance per process, so a receiver registered with any
        // context can be removed by localUnregister with any other.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

fun BroadcastReceiver.localUnregister(context: Context) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
}

fun sendBroadcast(action: String) {
    sendBroadcast(Intent(action))
}

fun sendLocalBroadcast(action: String) {
    sendLocalBroadcast(Intent(action))
}

fun sendBroadcast(action: String, key: String, value: Int) {
    sendBroadcast(Intent(action).apply {
        putExtra(key, value)
    })
}

fun sendBroadcast(action: String, key: String, value: Boolean) {
    sendBroadcast(Intent(action).apply {
        putExtra(key, value)
    })
}

fun sendBroadcast(intent: Intent) {
    AppUtils.getApplication().sendBroadcast(intent)
}

fun sendLocalBroadcast(action: String, key: String, value: Boolean) {
    sendLocalBroadcast(Intent(action).putExtra(key, value))
}

fun sendLocalBroadcast(intent: Intent) {
    // The Intent is copied before sending, and local receivers get it later on the main looper.
    LocalBroadcastManager.getInstance(AppUtils.getApplication())
        .sendBroadcast(Intent(intent))
}
