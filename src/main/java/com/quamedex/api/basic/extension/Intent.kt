/*
 * Extension functions that launch an Intent as an activity, broadcast or service, or tag it with
 * referrer extras. Each one forwards to the matching Context method. addInternalReferrer returns
 * the same Intent for chaining.
 */
package com.quamedex.api.basic.extension

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi

import com.quamedex.bases.utils.LogUtils

fun Intent.addInternalReferrer(): Intent {
    putExtra("referrerSource", "internal")

    // An existing referrer value is kept; only a missing one is set to launch.
    if (!hasExtra("referrer")) {
        putExtra("referrer", "launch")
    }
    return this
}

fun ComponentName.goActivity(context: Context) {
    val intent = Intent()
    intent.component = this
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

fun Intent.sendBroadcast(context: Context) {
    context.sendBroadcast(this)
}

fun Intent.sendLocalBroadcast() {
    sendLocalBroadcast(this)
}

fun Intent.startActivity(context: Context, forResult: Boolean = false, bundle: Bundle? = null) {
    // A non-Activity context gets FLAG_ACTIVITY_NEW_TASK and cannot receive results, so forResult
    // only logs and falls through to a plain start.
    if (context !is Activity) {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (forResult) {
            LogUtils.d("IntentExtension", "context is not an Activity, can not startActivityForResult.")
        }
    } else if (forResult) {
        // The request code is fixed at 1, so the result arrives in onActivityResult with
        // requestCode 1.
        context.startActivityForResult(this, 1, bundle)
        return
    }
    context.startActivity(this, bundle)
}

@RequiresApi(Build.VERSION_CODES.O)
fun Intent.startForegroundService(context: Context) {
    context.startForegroundService(this)
}

fun Intent.startService(context: Context) {
    context.startService(this)
}
