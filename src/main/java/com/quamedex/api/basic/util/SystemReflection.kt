/*
 * Obtains the system IActivityManager object through reflection, trying ActivityManager.getService
 * first and falling back to ActivityManagerNative.getDefault.
 */
package com.quamedex.api.basic.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.os.Build
import com.quamedex.bases.utils.SdkVersion

/**
 * 兼容7.1 7.1以上可使用ActivityManager.getService
 */
@SuppressLint("PrivateApi")
internal fun fetchIActivityManager(): Any? {
    var iamInstance: Any? = null
    try {
        // getService is only tried on API O and above; older releases go straight to the fallback.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.O)) {
            val class_ActivityManager = ActivityManager::class.java
            // static public IActivityManager getService()
            val getService = class_ActivityManager.getMethod("getService")
            iamInstance = getService.invoke(null)
        }
    } catch (ex: Exception) {
    }
    // Also reached when getService threw or returned null, because that exception is swallowed.
    if(iamInstance==null){
        //implement by ActivityManagerNative.getDefault()
        try {
            val defaultAM = Class.forName("android.app.ActivityManagerNative")
            //static public IActivityManager getDefault()
            val getDefault = defaultAM.getMethod("getDefault")
            iamInstance = getDefault.invoke(null)
        } catch (ex: Exception) {

        }
    }
    // Null when both lookups fail, so callers must handle a missing result.
    return iamInstance
}
