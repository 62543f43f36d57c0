/*
 * Registers itself with the application context for one custom broadcast action as soon as it is
 * constructed, and on each receipt calls a one-shot listener with true and then drops it. Each
 * instance registers its own receiver.
 */
package com.quamedex.api.common.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.BasicApplication

/**
 * Listens to the factory activated broadcast.
 */


@SuppressLint("UnspecifiedRegisterReceiverFlag")
class FactoryActivatedBroadcastManager : BroadcastReceiver() {
    companion object {
        private const val INTENT_ACTION_SHOW_FLOW = "quamedex.intent.SHOW_FLOW"
    }

    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction(INTENT_ACTION_SHOW_FLOW)
        BasicApplication.appContext.registerReceiver(this, intentFilter)
    }

    private var factoryActivated: ((Boolean) -> Unit)? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        LogHelper.i("FactoryActivated", "FactoryActivatedBroadcastManager --->")

        factoryActivated?.invoke(true)
        // Cleared after the call, so a later broadcast does nothing until a new listener is set.
        factoryActivated = null
    }

    /**
     * 设置一次性的监听，收到广播后回调并清除
     */
    fun registerFactoryActivatedListener(factoryActivated: ((Boolean) -> Unit)? = null) {
        // Replaces any pending listener; passing null cancels it.
        this.factoryActivated = factoryActivated
    }
}
