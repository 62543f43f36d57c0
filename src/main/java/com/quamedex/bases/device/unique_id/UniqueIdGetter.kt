/*
 * Persists the DeviceUniqueIdCreator id under "unique-id". New ids are stored only when storage
 * permission is held and the creator's verify accepts them.
 */
package com.quamedex.bases.device.unique_id

import com.quamedex.bases.utils.hasExternalStoragePermissions

/**
 * 设备唯一ID
 */
class UniqueIdGetter : ForeverData("unique-id") {

    private val creator: DeviceUniqueIdCreator = DeviceUniqueIdCreator()

    /**
     * The device-info id hashes the persisted UUID, so the UUID is created first. This runs only
     * when the file is accessible but does not yet exist.
     */
    init {
        // UUID文件不存在时，先生成UUID
        UUIDGetter().apply {
            if (foreverFile()?.exists() == false) {
                get()
            }
        }
    }

    override fun createData(): String = creator.create()

    override fun verifyData(data: String): Boolean {
        if (!hasExternalStoragePermissions()) {
            return false
        }
        return creator.verify(data)
    }

}
