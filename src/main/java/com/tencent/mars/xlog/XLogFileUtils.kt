package com.tencent.mars.xlog

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Files and folders of the xlog logs.
 */
object XLogFileUtils {

    /**
     * The app's cache folder on external storage while that is mounted, else the internal one.
     */
    @JvmStatic
    fun getDiskCachePath(context: Context): String {
        // Only the fully mounted state counts. A read-only mount falls through to internal
        // storage.
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir
        } else {
            null
        }
        // externalCacheDir can be null even while mounted; the internal cache folder is used then.
        return (external ?: context.cacheDir).absolutePath
    }

    /**
     * Deletes the file or folder at [path] with everything in it.
     */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).deleteRecursively()

    /**
     * Deletes everything inside the folder at [path] and keeps the folder.
     */
    @JvmStatic
    fun deleteAllInDir(path: String): Boolean =
        File(path).listFiles()?.fold(true) { ok, f -> f.deleteRecursively() && ok } ?: false
}
