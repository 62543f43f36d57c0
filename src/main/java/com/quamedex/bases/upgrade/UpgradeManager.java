/*
 * Process-wide singleton that holds the application contexts and tracks the most recently resumed
 * activity, which is where upgrade dialogs are shown. init must be called once before use; it
 * stores both contexts and registers lifecycle callbacks that update the current activity.
 * openSession and stopSession only forward to the session and are marked for the main thread.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;

public class UpgradeManager {

    /**
     * Volatile, together with the two null checks in get, so that concurrent first callers create
     * only one instance.
     */
    private static volatile UpgradeManager INSTANCE;

    public static UpgradeManager get() {
        if (INSTANCE == null) {
            synchronized (UpgradeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpgradeManager();
                }
            }
        }
        return INSTANCE;
    }

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback;
    /**
     * Volatile because lifecycle callbacks write it and result delivery reads it; it is null
     * before any resume and after the tracked activity is destroyed.
     */
    private volatile Activity mCurActivity;
    private Application      mHostContext;

    private Application mResourcesContext;

    private void registerActivityCallBacks() {
        mHostContext.registerActivityLifecycleCallbacks(
                mActivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume replaces the tracked activity, so it always refers to the latest
                // resumed one.
                mCurActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying a
                // background activity leaves the foreground one in place.
                if (mCurActivity == activity) {
                    mCurActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return mCurActivity;
    }

    public Application getHostContext() {
        return mHostContext;
    }

    public Application getResourcesContext() {
        return mResourcesContext;
    }

    /**
     * Uses the same context for host and resources.
     */
    public void init(Context applicationContext) {
        init(applicationContext, applicationContext);
    }

    @MainThread
    public void openSession(UpgradeSession session) {
        session.open();
    }

    @MainThread
    public void stopSession(UpgradeSession session) {
        session.stop();
    }

    public void init(Context hostContext, Context resourcesContext) {
        // Any second call throws, even with different contexts.
        if (mHostContext != null) {
            throw new IllegalStateException("Initialize only once!");
        }

        if (hostContext == null) {
            throw new IllegalArgumentException("hostContext can not be null!");
        }
        if (resourcesContext == null) {
            throw new IllegalArgumentException("resourcesContext can not be null!");
        }

        // Both contexts are reduced to their application context and cast to Application, which
        // throws ClassCastException if getApplicationContext returns another type.
        mHostContext = (Application) hostContext.getApplicationContext();
        mResourcesContext = (Application) resourcesContext.getApplicationContext();
        registerActivityCallBacks();
    }

}
