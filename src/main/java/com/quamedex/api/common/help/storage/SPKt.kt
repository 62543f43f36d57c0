/*
 * Supplies the lazily created default MMKV instance that SP delegates to, initializing MMKV on
 * first access when no root directory is set. Initialization also moves the app's default
 * SharedPreferences into MMKV once, guarded by a stored flag. spApply and spCommit forward to SP.
 */
package com.quamedex.api.common.help.storage

import android.app.Application
import android.preference.PreferenceManager
import com.quamedex.api.common.help.SoLibraryLoader
import com.quamedex.bases.utils.AppUtils
import com.tencent.mmkv.MMKV

/**
 * 默认MMKV
 */
val defMMKV: MMKV by lazy { defaultMMKV() }

private fun defaultMMKV(): MMKV {
    // A null root directory means MMKV.initialize has not run yet.
    if (MMKV.getRootDir() == null) {
        val app = AppUtils.getApplication()
        initMMKV(app)
    }
    return MMKV.defaultMMKV()!!
}

fun initMMKV(application: Application) {
    // Native libraries are loaded through SoLibraryLoader instead of MMKV's default loader.
    MMKV.initialize(application) { libName -> SoLibraryLoader.loadSo(libName, true) }
    defMMKV.run {
        // 如果没有导入过
        if (!getBoolean("preference_imported", false)) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(application)
            importFromSharedPreferences(preferences)
            // The old preferences are cleared after import and the flag is set, so later starts
            // skip the migration.
            preferences.edit().clear().apply()
            // set imported flag 表示已经导入过preferences了
            putBoolean("preference_imported", true)
        }
    }
}

/**
 * Values of types other than those SP.modify accepts, including null, throw
 * IllegalArgumentException.
 */
fun <T> spApply(key: String, value: T) {
    SP.apply(key, value)
}

/**
 * 写入SP(SharedPreferences)取值
 *
 * @param key SP的key
 * @param value SP有key对应的值, 对应类型的默认值
 * @return 成功返回true，否则为false
 */
fun <T> spCommit(key: String, value: T): Boolean {
    return SP.commit(key, value)
}
