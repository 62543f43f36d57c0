package com.quamedex.api.basic.extension

import android.os.Environment

/**
 * 判断外部存储设备是否插入
 * 并挂载
 * @return true 已插入、false 没有插入
 */
fun isExternalStorageMounted(): Boolean {
    // Read-only mounts report a different state, so this is true only when storage is writable.
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
