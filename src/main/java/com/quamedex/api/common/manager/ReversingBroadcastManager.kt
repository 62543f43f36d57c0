/*
 * Listens for the mute and unmute broadcast actions and turns their integer "reverse" extra into
 * reversing-state changes for registered DataObserver listeners. The init block registers the
 * receiver with the application context, so the first access to the object starts listening.
 * isReversing keeps the last state, so observers hear only transitions and not repeated
 * broadcasts.
 */
package com.quamedex.api.common.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.quamedex.api.basic.DataObserver
import com.quamedex.api.basic.DataObserverManager
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.BasicApplication

/**
 * Broadcast manager for reversing
 */
@SuppressLint("UnspecifiedRegisterReceiverFlag")
internal object ReversingBroadcastManager : BroadcastReceiver()  {
    // 静音广播
    private const val INTENT_ACTION_DO_MUTE = "com.unisound.intent.action.DO_MUTE"

    // 取消静音广播
    private const val INTENT_ACTION_DO_UNMUTE = "com.unisound.intent.action.DO_UNMUTE"

    private const val TAG = "Reversing"

    private var isReversing = false

    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction(INTENT_ACTION_DO_MUTE)
        intentFilter.addAction(INTENT_ACTION_DO_UNMUTE)
        BasicApplication.appContext.registerReceiver(this, intentFilter)
    }

    private val dataObserverManager = object : DataObserverManager<Boolean>() {}


    private fun onReversingBroadcastReceived(intent: Intent) {
        LogHelper.d(TAG, "onReversingBroadcastReceived: intent = $intent")
        val action = intent.action
        // Read only for logging; a missing extra gives 0.
        val call = intent.getIntExtra("call", 0)
        val reverse = intent.getIntExtra("reverse", 0)

        LogHelper.d(TAG, "onReversingBroadcastReceived: action=$action,reverse=$reverse,call=$call")

        when {
            // The action is not checked here. Any nonzero reverse means reversing, and a missing
            // extra means not reversing. Example: reverse=1 while not reversing notifies false
            // once, and a second reverse=1 notifies nothing.
            reverse != 0 -> {
                // 处于倒车状态
                if (!isReversing) {
                    // Observers get false on entering reversing and true on leaving it.
                    dataObserverManager.notifyDataChanged(false)
                    isReversing = true
                }
            }
            else -> {
                // 退出倒车状态
                if (isReversing) {
                    dataObserverManager.notifyDataChanged(true)
                    isReversing = false
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any exception, including the one thrown for a null intent, is logged and does not leave
        // onReceive.
        runCatching {
            intent ?: throw NullPointerException("intent is null")
            onReversingBroadcastReceived(intent)
        }.exceptionOrNull()?.let {
            LogHelper.e(TAG, "onReceiveReversingBroadcast error: ${it.stackTraceToString()}")
        }
    }

    fun registerReversingListener(l: DataObserver<Boolean>) {
        dataObserverManager.observeDataChanged(l)
    }

    fun removeReversingListener(l: DataObserver<Boolean>) {
        dataObserverManager.removeDataChangedObserver(l)
    }
}
