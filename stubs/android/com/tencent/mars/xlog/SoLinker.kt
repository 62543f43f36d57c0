package com.tencent.mars.xlog

import android.content.Context

/**
 * A stand-in for the loading of Tencent Mars xlog's native libraries (c++_shared, marsxlog).
 * Mars xlog is replaced by the plain-Java Log and Xlog beside this file, which have no native
 * part, so there is nothing to load.
 */
object SoLinker {

    @JvmStatic
    fun loadLibrary(context: Context, name: String) {
    }
}
