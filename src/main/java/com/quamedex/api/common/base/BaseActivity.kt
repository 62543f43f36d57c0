/*
 * Base activity that logs each lifecycle callback under the runtime subclass name and routes
 * inflater handling through ScreenLayoutHelper. System service lookups pass through
 * processInflaterOnSystemService. onDestroy calls removeInflater with the same class, so
 * class-keyed handling set up while the activity lives is released when it ends.
 */
package com.quamedex.api.common.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.quamedex.api.basic.extension.transparentStatusBar
import com.quamedex.api.basic.util.log.LogHelper
import com.quamedex.api.common.help.screen.LayoutInflaterProcessor
import com.quamedex.api.common.help.screen.ScreenLayoutHelper

abstract class BaseActivity : AppCompatActivity(), LayoutInflaterProcessor by ScreenLayoutHelper {

    /**
     * Holds the concrete subclass name, not BaseActivity, so logs from different screens can be
     * told apart.
     */
    val TAG: String = javaClass.simpleName

    private fun orderLog(order: String) {
        LogHelper.d(TAG, " ---> " + javaClass.simpleName + " ---> $order ")
    }

    override fun getSystemService(name: String): Any? {
        // The framework's service is fetched first and handed to the processor along with the
        // class and service name. Whatever the processor returns replaces the framework's result.
        return processInflaterOnSystemService(javaClass, name, super.getSystemService(name))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orderLog("onConfigurationChanged newConfig --> \n$newConfig")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        orderLog("onCreate")
        // Status bar styling is applied before super.onCreate runs.
        this.transparentStatusBar()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        orderLog("onDestroy")
        removeInflater(javaClass)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        orderLog("onNewIntent LaunchMode")
    }

    override fun onPause() {
        super.onPause()
        orderLog("onPause")
    }

    override fun onRestart() {
        super.onRestart()
        orderLog("onRestart")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        orderLog("onRestoreInstanceState")
    }

    override fun onResume() {
        super.onResume()
        orderLog("onResume")
    }

    override fun onStop() {
        super.onStop()
        orderLog("onStop")
    }
}
