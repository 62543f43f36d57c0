/*
 * Tracks the activity most recently resumed: onActivityResumed stores it and onActivityDestroyed
 * clears it, while every other callback is empty, so a paused or stopped activity stays recorded
 * until it is destroyed or another one resumes.
 */
package com.quamedex.api.common.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps track of the activity that is currently in the foreground.
 */

@SuppressLint("StaticFieldLeak")
internal object ActivitiesHolder : Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the stored one, so a newer resumed activity
        // is kept.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }
}
