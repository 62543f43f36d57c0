package com.quamedex.bases.device.unique_id

/**
 * 设备唯一id
 */
interface UniqueIdCreator {

    /**
     * 创建一个id
     */
    fun create(): String

    /**
     * 验证id是否可用
     */
    fun verify(uniqueId: String) = true
}
