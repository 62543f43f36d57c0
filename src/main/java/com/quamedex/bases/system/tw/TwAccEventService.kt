/*
 * Tracks ACC wake and sleep broadcasts and passes each one to the registered AccEventListener
 * objects. The receiver is registered with the application when the first listener is added. It is
 * unregistered when the last listener is removed, or when a broadcast arrives with no listeners
 * left. Unregistering also drops the list and the last state. isAccOn combines SystemEnv with the
 * last broadcast seen.
 */
package com.quamedex.bases.system.tw

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.quamedex.bases.system.ACCEventService
import com.quamedex.bases.system.ACCEventService.AccEventListener
import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils

class TwAccEventService : BroadcastReceiver() , ACCEventService {

    private var _listeners : MutableList<AccEventListener>? = null
    /**
     * Recreates the list on access after unregister has set it to null.
     */
    private val listeners: MutableList<AccEventListener>
        get() {
            if(_listeners == null){
                _listeners = mutableListOf()
            }
            return _listeners!!
        }

    /**
     * Null until the first broadcast and again after unregister; true after wake-up and false
     * after sleep.
     */
    private var state : Boolean? = null

    private fun unregister(){
        LogUtils.info(TAG + "Changed", "unregister " + TAG + "Receiver.")
        AppUtils.getApplication().unregisterReceiver(this)
        _listeners = null
        state = null
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun addAccEventListener(l: AccEventListener) {
        // Size before adding. A listener already present is not added twice, and the receiver is
        // registered only on the step from empty to non-empty.
        val first = listeners.size
        if(first == 0 || !listeners.contains(l)) {
            listeners.add(l)
        }
        if (first == 0) {
            LogUtils.info(TAG + "Changed", "register " + TAG + "Receiver.")
            val intentFilter = IntentFilter()
            intentFilter.addAction(WAKE_UP_ACTION)
            intentFilter.addAction(SLEEP_ACTION)
            // From API 33 a receiver needs an export flag; exported lets broadcasts sent by other
            // apps arrive.
            if (Build.VERSION.SDK_INT >= 33) {
                AppUtils.getApplication().registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED)
            }else{
                AppUtils.getApplication().registerReceiver(this, intentFilter)
            }
        }
    }

    override fun removeAccEventListener(l: AccEventListener) {
        // Captured before removal so unregister runs only when this call empties a non-empty list.
        // Removing from an empty or null list never unregisters a receiver that is not registered.
        var hasListener = !_listeners.isNullOrEmpty()
        _listeners?.remove(l)
        if(hasListener && _listeners.isNullOrEmpty()){
            unregister()
        }
    }

    override fun isAccOn(): Boolean {
        return SystemEnv.isAccOn() || state == true
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // A broadcast that arrives after every listener was removed unregisters the receiver and
        // is otherwise ignored.
        if((_listeners != null && listeners.isEmpty()) ) {
            unregister()
            return
        }
        when(intent.action) {
            WAKE_UP_ACTION -> {
                LogUtils.debug(TAG + "Changed", "ACC WAKEUP")
                // State is set before listeners run, so an isAccOn call inside a callback sees the
                // new value.
                state = true
                listeners.forEach {
                    it.onAccEventChanged(true)
                }

            }
            SLEEP_ACTION -> {
                LogUtils.debug(TAG + "Changed", "ACC SLEEP")
                state = false
                listeners.forEach {
                    it.onAccEventChanged(false)
                }

            }
        }

    }

    companion object {
        private const val TAG = "ACC"
        private const val WAKE_UP_ACTION = "com.unisound.intent.action.DO_WAKEUP"
        private const val SLEEP_ACTION = "com.unisound.intent.action.DO_SLEEP"
    }
}
