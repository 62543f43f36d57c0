package com.quamedex.api.common

import android.content.Context
import kotlin.reflect.KProperty

/**
 * Property delegate that reads the application context as the property's type, for example
 * `val app: BasicApplication by AppContextDelegate()`.
 */
class AppContextDelegate<T : Context> {

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = BasicApplication.appContext as T
}
