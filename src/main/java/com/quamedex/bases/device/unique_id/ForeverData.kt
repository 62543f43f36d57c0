/*
 * Keeps a named value in two stores: a preference entry and, when storage permission allows, a
 * file under stealthBasePath. get tries the preference, then the file, and otherwise calls
 * createData. A new value is stored only if verifyData accepts it. On the TopWay system every
 * subclass skips storage entirely and returns DeviceUniqueIdCreator's id.
 */
package com.quamedex.bases.device.unique_id

import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.App
import com.quamedex.bases.utils.FeatureSwitchUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.createIfNotExists
import com.quamedex.bases.utils.hasExternalStoragePermissions
import com.quamedex.bases.utils.stealthBasePath
import java.io.File

/**
 * 永不丢失的数据。
 */
abstract class ForeverData(private val uniqueName: String) {

    /**
     * For example, "unique-id" gives the key "variety-forever-dataunique-id".
     */
    private val spKey = "variety-forever-data$uniqueName"

    /** forever data's file. */
    internal fun foreverFile() = if (hasExternalStoragePermissions(App.context)) {
        // This is used if the file does not exist yet or is both readable and writable; otherwise
        // null, and storage falls back to the preference value alone.
        File(stealthBasePath(),uniqueName).let{
            if (!it.exists() || (it.canRead() && it.canWrite())){
                it
            }else{
                null
            }
        }
    } else {
        null
    }

    // 校验新创建的数据是否可用，不可用时不保存。
    abstract fun verifyData(data: String): Boolean

    /** create forever data methods */
    abstract fun createData(): String

    fun get(): String {

        if (SystemEnv.isTopWaySystem()){
            return DeviceUniqueIdCreator().create()
        }

        var data: String? = FeatureSwitchUtils.getString(App.context, spKey, "")

        var saveToSp = false
        var saveToSdcard = true

        // If the preference is empty but the file has a value, that value is copied into the
        // preference and the file is not rewritten. If the preference has a value, the file is
        // rewritten with it.
        if (data.isNullOrEmpty()) {
            saveToSp = true
            foreverFile()?.let { file ->
                try {
                    if (file.exists()) {
                        data = file.readText()
                        saveToSdcard = false
                    }
                } catch (e: Exception) {
                    LogUtils.error("ForeverData", e, "获取sdcard保存的数据错误")
                }
            }
        } else {
            foreverFile()?.exists()
        }
        if (data.isNullOrEmpty()) {
            data = createData()
            // An unverified value is still returned but stored nowhere, so the next get creates a
            // new one.
            saveToSp = verifyData(data!!)
            saveToSdcard = saveToSp
        }
        if (saveToSp) {
            FeatureSwitchUtils.putString(App.context, spKey, data)
        }
        if (saveToSdcard) {
            foreverFile()?.let { writeDataToSdcard(it, data!!) }
        }
        return data!!
    }

    /**
     * Write failures are logged and not thrown, so get still returns its value.
     */
    private fun writeDataToSdcard(file: File, data: String) {
        try {
            file.createIfNotExists().writeText(data)
        } catch (e: Exception) {
            LogUtils.warn("Forever", e, "write sd error.")
        }
    }

}
