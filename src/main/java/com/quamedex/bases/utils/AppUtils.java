/*
 * Holds the process Application in a static field and offers lookups built on it or on a passed
 * Context: package and version data, locale, string resources and a main-thread check. The field
 * is set by initApplication or, while still null, filled lazily by getApplication through
 * ensureApplication, which tries several framework entry points. getLocale and getLocaleString
 * read the field directly, so one of those two paths must have run before them. Lookup failures
 * are printed or logged and turned into default values rather than thrown.
 */
package com.quamedex.bases.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class AppUtils {

    /**
     * Volatile so the unsynchronized null check in getApplication sees a value stored by
     * ensureApplication on another thread.
     */
    public static volatile Application application;

    /**
     * When the package cannot be found the returned AppInfo keeps its defaults: null strings and
     * icon, and versionCode 0.
     */
    public static AppInfo getAppInfo(Context context) {

        AppInfo appInfo = new AppInfo();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pkg = packageManager.getPackageInfo(context.getPackageName(), 0);
            appInfo.versionName = pkg.versionName;
            appInfo.versionCode = pkg.versionCode;
            ApplicationInfo applicationInfo = pkg.applicationInfo;
            appInfo.icon = applicationInfo.loadIcon(packageManager);
            appInfo.packageName = applicationInfo.packageName;
            appInfo.appName = (String) applicationInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public static String getPackageName(Context context) {

        return context != null ? context.getPackageName() : "";
    }

    /**
     * Can still return null if ensureApplication finds no application.
     */
    public static Application getApplication() {
        if (application == null) {
            ensureApplication();
            LogUtils.debug("AppUtils", "AppUtils getApplication re init = %s", application);
        }
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Above API 23 the first entry of the configuration's locale list is used, giving for example
     * "en_US", and a null locale gives an empty string. At or below 23 the configuration's single
     * locale is used through toString.
     */
    public static String getLocaleString() {
        if (Build.VERSION.SDK_INT > 23) {
            Locale locale = getLocale();
            if (locale != null) {
                return locale.getLanguage() + "_" + locale.getCountry();
            }
        } else {
            return application.getResources().getConfiguration().locale.toString();
        }


        return "";
    }

    /**
     * Calls Configuration.getLocales() and then get(0) by reflection; any exception, including one
     * from a null application field, falls back to Locale.getDefault().
     */
    public static Locale getLocale() {
        Locale locale;
        try {
            Configuration configuration = application.getResources().getConfiguration();
            Method getLocales = Configuration.class.getDeclaredMethod("getLocales");
            getLocales.setAccessible(true);
            Object localeList = getLocales.invoke(configuration);
            Method get = localeList.getClass().getDeclaredMethod("get", int.class);
            get.setAccessible(true);

            locale = (Locale) get.invoke(localeList, 0);
        } catch (Exception e) {
            e.printStackTrace();
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Returns an empty string when the resource lookup throws, for example for an unknown id.
     */
    public static String getStringById(Context context, int resId) {
        String str = "";
        try {
            str = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取当前app的版本号
     *
     * @param context 当前环境
     * @return 当前app的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails, so callers can tell a failure from a real
        // version code.
        int appVerCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            appVerCode = pi.versionCode;
            LogUtils.debug("AppUtils", " appVerCode = %s", appVerCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVerCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void initApplication(Context application) {
        // Keeps the application context rather than the passed Context itself, so an Activity
        // passed here is not what gets stored.
        AppUtils.application = (Application) application.getApplicationContext();
    }


    /**
     * Synchronized and re-checking the field, so concurrent callers resolve it once. Order:
     * ActivityThread.currentApplication() directly; then AppGlobals.getInitialApplication() by
     * reflection, where a null result is thrown as IllegalStateException to reach the fallback;
     * then ActivityThread.currentApplication() by reflection. The finally block stores whatever
     * app ends up holding, which can be null.
     */
    public static synchronized void ensureApplication() {
        if (application == null) {
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                application = app;
                return;
            }
            try {
                Class atClass = Class.forName("android.app.AppGlobals");
                Method method = atClass.getMethod("getInitialApplication");
                Object result = method.invoke(null);
                app = (Application) result;
                if (app == null)
                    throw new IllegalStateException("Static initialization of Applications must be on main thread.");
            } catch (Exception e) {
                LogUtils.error("Failed to get current application from AppGlobals. %s", e.getMessage());
                try {
                    Class atClass = Class.forName("android.app.ActivityThread");
                    Method method = atClass.getMethod("currentApplication");
                    Object result = method.invoke(null);
                    app = (Application) result;
                } catch (Exception ex) {
                    LogUtils.error("Failed to get current application from ActivityThread. %s", ex.getMessage());
                }
            } finally {
                application = app;
            }
        }
    }

    /**
     * False on any thread without a Looper, since myLooper() is then null.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public static class AppInfo {
        /**
         * The name of the application package.
         */
        public String packageName;
        /**
         * 版本名称
         */
        public String versionName;

        /**
         * 版本号
         */
        public int versionCode;
        /**
         * 程序名
         */
        public String appName;
        /**
         * 图标
         */
        public Drawable icon;

        /**
         * Never returns null, so callers can show the name directly.
         */
        public String getAppName() {
            return appName != null ? appName : "";
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
