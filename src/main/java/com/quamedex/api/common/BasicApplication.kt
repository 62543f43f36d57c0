package com.quamedex.api.common

import android.app.Application
import android.content.Context
import com.quamedex.bases.utils.AppUtils

/**
 * Base of the app's Application; gives the whole process the application context and the
 * test-mode switch.
 */
abstract class BasicApplication : Application() {

    companion object {
        /**
         * True when the app talks to the test servers; set at start-up.
         */
        var enableTestMode: Boolean = false

        /**
         * The application context, found through AppUtils.
         */
        @get:JvmName("appContext")
        val appContext: Context
            get() = AppUtils.getApplication()

        /**
         * The getter above is renamed to appContext() so that its JVM name does not clash with
         * this method.
         */
        fun getAppContext(): Context = appContext
    }
}
