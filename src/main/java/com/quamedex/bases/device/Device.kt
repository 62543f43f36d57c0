/*
 * Reads hardware identifiers from DeviceInfo and turns a null or empty reading into "0". cid
 * prefers cid-n and falls back to cid-o. uniqueId is built once through UniqueIdGetter and kept in
 * a volatile field until clearCurrentUniqueIdInMemory resets it.
 */
package com.quamedex.bases.device

import com.quamedex.bases.device.unique_id.UniqueIdGetter
import com.quamedex.bases.utils.DeviceInfo
import com.quamedex.bases.utils.LogUtils

/**
 * 设备相关的信息
 */
object Device {

    /**
     * CID 逻辑
     * 优先取 CID-n, 如果 CID-n 为 "0" 或以全零开头，则取 CID-o
     */
    val cid: String
        get() {
            val cidn = cidN
            // For example, when DeviceInfo has no cid-n, cidN yields "0", so cid-o is returned
            // instead; that value may itself be "0".
            return if ("0" == cidn || cidn.startsWith("0000000000000000")) {
                cidO
            } else {
                cidn
            }
        }

    /**
     * 当前设备的cid-n
     */
    val cidN: String
        get() {
            val cidn = DeviceInfo.cidN()
            return if (cidn == null || cidn.isEmpty()) {
                "0"
            } else {
                cidn
            }
        }

    /**
     * 当前设备的cid-o
     */
    val cidO: String
        get() {
            val cido = DeviceInfo.cidO()
            return if (cido == null || cido.isEmpty()) {
                "0"
            } else {
                cido
            }
        }

    /**
     * 当前设备的cpuId
     */
    val cpuId: String
        get() {
            val cpu = DeviceInfo.cpuId()
            return if (cpu == null || cpu.isEmpty()) {
                "0"
            } else {
                cpu
            }
        }

    /**
     * 当前设备的mcuId
     */
    val mcuId: String
        get() {
            val mcu = DeviceInfo.mcuId()
            return if (mcu == null || mcu.isEmpty()) {
                "0"
            } else {
                mcu
            }
        }

    /**
     * 当前设备的唯一id
     */
    val uniqueId: String
        get() {
            // The first call runs UniqueIdGetter, which reads the stored id or creates one, then
            // logs it and caches it. Later calls return the cached value.
            val id = internalUniqueId ?: UniqueIdGetter().get().apply {
                LogUtils.log(TAG,"uniqueId=$this")
                internalUniqueId = this
            }
            return id
        }

    /**
     * 清理内存中的id，下次获取需要重新获取.
     */
    fun clearCurrentUniqueIdInMemory() {
        // The next uniqueId read goes through UniqueIdGetter and its storage again.
        internalUniqueId = null
    }

    // 类中实际的id存放变量
    @Volatile
    private var internalUniqueId: String? = null

    private val TAG = "Device"

}
