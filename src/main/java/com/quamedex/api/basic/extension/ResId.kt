/*
 * A value class around an Int resource id that turns it into log text made of id.toHex() and the
 * resource entry name.
 */
package com.quamedex.api.basic.extension

import android.content.Context

@JvmInline
value class ResId internal constructor(val id: Int) {

    fun asName(context: Context): String? {
        // The ids 0 and -1 give null. A failed lookup gives the exception message.
        return if (id == -1 || id == 0) null else try {
            context.resources.getResourceEntryName(id)
        } catch (e: Exception) {
            e.message
        }
    }

    fun asString(context: Context): String {
        return "{${id.toHex()}-${asName(context)}}"
    }
}
