/*
 * Helps the app become, query or reset the device's home screen, and all members are stateless and
 * work from the caller's Context. One path writes vendor system properties so that they name this
 * package. The other members build the MAIN/HOME intent from homeIntent and use PackageManager to
 * resolve or list home activities. Some also start activities to show the launcher chooser or to
 * go home.
 */
package com.quamedex.bases.utils

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.SystemProperties

/**
 * 首页切换实现
 */
object HomeScreenUtil {

    /**
     * 使用第三方方案设置默认launcher
     *
     * key表示默认启动的包名手机存在的属性字段，value表示期望设置包名
     */
    fun trySetDefaultLauncherForThirdSolution(context: Context) {

        val packageName = context.packageName

        // Entries are tried in this insertion order. Only the first key whose property already has
        // a value is written, and the last entry targets "false" rather than the package name.
        val settingsMap = mapOf(
            "persist.nwd.launcher.default" to packageName,
            "persist.yunovo.default.launcher" to packageName,
            "persist.launcher.packagename" to packageName,
            "ro.fyt.launcher" to packageName,
            "ro.lockscreen.disable.default" to "false"
        )

        trySetDefaultLauncher(settingsMap)
    }

    private fun trySetDefaultLauncher(map: Map<String, String>) {
        map.forEach { entry ->
            try {
                // A true result ends the whole forEach through the non-local return. An exception
                // on one key is logged and the next key is tried.
                if (trySetDefaultLauncher(entry.key, entry.value)) {
                    return
                }
            } catch (e: Exception) {
                LogUtils.d(
                    "HomeScreenUtil",
                    "set default launcher for [$entry] fail.", e
                )
            }
        }

    }

    private fun trySetDefaultLauncher(key: String, targetValue: String): Boolean {
        val k = key
        val value = SystemProperties.get(k)

        // An absent or empty property means the key is skipped with false, so nothing is created
        // on devices that lack it.
        if (value.isNullOrEmpty()) {
            return false
        }

        // A key that already holds the target value is not rewritten but still counts as success.
        if (value != targetValue) {
            SystemProperties.set(k, targetValue)
        }

        return true
    }

    /**
     * 返回桌面时自动展示的launcher设置对话框
     *
     * @param context 可以是Activity Context
     * @param homeHelpActivityComponent 用户切换到app桌面时自动展示的对框框后，需要立即隐藏自己
     */
    fun clearDefaultLauncher(
        context: Context,
        homeHelpActivityComponent: ComponentName
    ) {
        val pm = context.packageManager

        // NEW_TASK lets a non-Activity context start this intent.
        val intent = homeIntent().addCategory(
            Intent.CATEGORY_DEFAULT
        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The helper component is enabled only around the startActivity call, then reset to its
        // manifest default state, without killing the app either time.
        pm.setComponentEnabledSetting(
            homeHelpActivityComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )

        context.startActivity(intent)

        pm.setComponentEnabledSetting(
            homeHelpActivityComponent, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP
        )
    }

    fun getDefaultHomePackageResolveInfo(context: Context): ResolveInfo? {
        val intent = homeIntent().addCategory(
            Intent.CATEGORY_DEFAULT
        )

        val pm = context.packageManager
        // Returns null when no activity matches the HOME/DEFAULT intent.
        return pm.resolveActivity(intent, 0)
    }

    fun getHomeLauncherCount(context: Context): Int {
        return getHomeLaunchers(context).size
    }

    fun getHomeLaunchers(context: Context): List<ResolveInfo> {
        try {
            val pm = context.packageManager
            // Lists every activity handling the HOME intent. Any throwable yields an empty list,
            // so getHomeLauncherCount reports 0 instead of throwing.
            return pm.queryIntentActivities(
                homeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY or
                        PackageManager.GET_RESOLVED_FILTER
            )
        } catch (throwable: Throwable) {
            return emptyList()
        }
    }

    fun goHome(context: Context) {
        context.startActivity(
            homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun homeIntent(): Intent {
        return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    }

    /**
     * 是否默认桌面
     */
    fun isDefaultHome(context: Context): Boolean {
        return try {
            val ri = getDefaultHomePackageResolveInfo(context)
            // True only when a resolved home activity exists and belongs to this app's package. A
            // null result or any throwable gives false.
            return ri != null && context.packageName == ri.activityInfo.packageName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        }
    }


    fun setDefaultHome(context: Context, homeComponentName: ComponentName) {
        val intent = homeIntent()
        intent.component = homeComponentName
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The intent is first sent through a PendingIntent. If that throws, the same intent is
            // started directly from the context.
            PendingIntent.getActivity(context, 0, intent, 0).send()
        } catch (e: Exception) {
            context.startActivity(intent)
        }
    }
    /**
     * 让系统显示当前可用的桌面列表,用户可自行选择
     * @return 是否请求桌面列表是否成功
     */
    fun startLauncherSelector(context: Context): Boolean {
        return try {
            val intent = homeIntent().addCategory(
                Intent.CATEGORY_DEFAULT
            )
            // Targets the platform resolver activity explicitly so the list of home apps is shown.
            // A failure to start it is caught and reported as false.
            intent.component = ComponentName(
                "android", "com.android.internal.app.ResolverActivity"
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)

            true
        } catch (t: Throwable) {
            LogUtils.i("打开失败:[${t.message}]")
            false
        }
    }
}
