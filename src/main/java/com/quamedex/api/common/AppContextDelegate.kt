package com.quamedex.api.common

import kotlin.reflect.KProperty

/**
 * Property delegate that reads the application, for example
 * `val app: BasicApplication by AppContextDelegate()`.
 */
class AppContextDelegate {

    /**
     * Throws ClassCastException when the application is not a BasicApplication.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): BasicApplication =
        BasicApplication.appContext as BasicApplication
}
