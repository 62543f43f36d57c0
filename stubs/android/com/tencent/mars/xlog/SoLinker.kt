package com.tencent.mars.xlog

import android.content.Context
import com.quamedex.api.common.help.SoLibraryLoader

/**
 * Loads the native libraries of xlog through the app's shared ReLinker.
 */
object SoLinker {

    @JvmStatic
    fun loadLibrary(context: Context, name: String) {
        SoLibraryLoader.reLinker.loadLibrary(context, name)
    }
}
