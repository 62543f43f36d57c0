/*
 * Builds a device id with one of three strategies, chosen when the object is constructed. Both
 * create and verify delegate to that strategy. On the TopWay system, a hardware id is picked from
 * the cpu id, the mcu id and the cid values. Elsewhere, build, CPU, memory, storage and display
 * data are joined with the cid and a persisted random UUID. The result is hashed into a name-based
 * UUID. Below API M the IMEI is appended first.
 */
package com.quamedex.bases.device.unique_id

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.quamedex.bases.device.Device
import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.App
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkVersion
import java.util.UUID

/**
 * 设备id创建器
 */
class DeviceUniqueIdCreator : UniqueIdCreator {

    /**
     * The strategy is fixed for the life of this instance. The SDK level is consulted only off the
     * TopWay system.
     */
    private val mCreator: UniqueIdCreator =
        if (SystemEnv.isTopWaySystem()) {
            TopWayIdCreator()
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AndroidMLowerIdCreator()
            } else {
                IDCreatorByDeviceInfo()
            }
        }

    override fun create(): String = mCreator.create()

    override fun verify(uniqueId: String): Boolean {
        return mCreator.verify(uniqueId)
    }

    /**
     * 拓维车机id
     */
    class TopWayIdCreator : UniqueIdCreator {

        /**
         * The lazy delegate computes the id once per instance, on the first create. Order: the cpu
         * id if it is valid and equals cid-o, then the mcu id under the same rule, then cid-n if
         * valid, and finally cid-o without any check. For example, with cpu "0", mcu "A1" and
         * cid-o "A1", the result is "A1".
         */
        private val id by lazy {
            var selectId: String = Device.cpuId
            val mcu = Device.mcuId
            val cidO = Device.cidO
            if (verify(selectId) && selectId == cidO) {
                // 如果cpuId可用，并且cid-o = cpuId，则优先选用 cpuId
            } else if (verify(mcu) && mcu == cidO) {
                // 次选 MCU ID = cid-o
                selectId = mcu
            } else {
                // cpuid mcuid 以及 cid-o 都不可用，选cid-n
                selectId = Device.cidN
                // Device.cidN never returns empty, because blank becomes "0", so in practice
                // verify is what rejects it here.
                if (TextUtils.isEmpty(selectId) || !verify(selectId)) {
                    // cpuid mcuid 以及 cid-o cid-n 都不可用，选 cidO
                    selectId = cidO
                }
            }
            selectId
        }


        override fun create(): String {
            return id
        }

        override fun verify(uniqueId: String): Boolean {
            // Rejects the "0" placeholder and any value that starts with twenty zeros. Device.cid
            // tests for a sixteen-zero prefix instead.
            return uniqueId != "0" && !uniqueId.startsWith("00000000000000000000")
        }
    }


    open class IDCreatorByDeviceInfo : UniqueIdCreator {

        /**
         * Marked final, so a subclass can only add data through providerInfo.
         */
        final override fun create(): String {

            // Each value is wrapped in brackets before joining, so neighbouring values stay
            // distinct. For example, "ab","c" gives "[ab][c]" while "a","bc" gives "[a][bc]".
            // Extras from providerInfo go at the end.
            val changelessDeviceInfo = arrayOf(
                android.os.Build.VERSION.SDK_INT.toString(),
                android.os.Build.MODEL,
                android.os.Build.BOARD,
                android.os.Build.BRAND,
                android.os.Build.DEVICE,
                android.os.Build.MANUFACTURER,
                android.os.Build.PRODUCT,
                android.os.Build.HARDWARE,
                getCPUInfo(),
                "${getRamSize(App.context)}+${getRomSize()}",
                getWindowInfo(App.context),
                Device.cid,
                UUIDGetter().get()
            ).plus(providerInfo() ?: arrayOf()).joinToString("") {
                "[$it]"
            }

            // nameUUIDFromBytes is deterministic, so the same joined string always maps to the
            // same UUID.
            val uuid = UUID.nameUUIDFromBytes(changelessDeviceInfo.toByteArray()).toString()
            LogUtils.log("DeviceUniqueIdCreator", "changelessDeviceInfo=$changelessDeviceInfo, uuid=$uuid")
            // Removing the dashes leaves 32 hex characters.
            return uuid.replace("-", "")
        }



        /**
         * 获取手机内存大小的方法。
         *
         * @param context 调用此方法的上下文
         * @return 内存大小，以GB计的int型数字
         */
        fun getRamSize(context: Context): Int {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo().also {
                manager.getMemoryInfo(it)
            }
            // totalMem is in bytes and is rounded up to whole GB.
            return normalizeToG(info.totalMem)
        }

        /**
         * 获取Rom的存储空间大小。
         *
         * @return 存储空间大小，以GB计的int型数字
         */
        fun getRomSize(): Int {
            val fs = StatFs(Environment.getDataDirectory().path)
            // totalBytes needs API 18. Older levels multiply the block count by the block size.
            val totalCapacity = if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                fs.totalBytes
            } else {
                (fs.blockCount * fs.blockSize).toLong()
            }
            // Rounds the capacity up to a power of two in GB. For example, 60 GB doubles from 1 up
            // to 64 and returns 64. An exact 64 GB also stops at 64. Anything up to 1 GB returns
            // 1.
            var capacityPower = 1L shl 30
            while (totalCapacity > capacityPower) {
                capacityPower = capacityPower shl 1
            }
            return (capacityPower shr 30).toInt()
        }

        fun getWindowInfo(context: Context): String {
            // If no WindowManager is returned, the resources' display metrics are used. API 17 and
            // up reads the display's real metrics.
            val wm = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
            val displayMetrics = wm?.let {
                DisplayMetrics().also {
                    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        wm.defaultDisplay.getRealMetrics(it)
                    } else {
                        wm.defaultDisplay.getMetrics(it)
                    }
                }
            } ?: context.resources.displayMetrics

            // Produces a string such as "1920x720_160.0x160.0_160": pixel size, x and y dpi as
            // floats, then the density dpi.
            return displayMetrics.run {
                "${widthPixels}x${heightPixels}_${xdpi}x${ydpi}_${densityDpi}"
            }
        }

        /**
         * 返回包含CPU的信息的字符串。
         * 包含：cpu指令集，cpu核心数量
         */
        private fun getCPUInfo(): String {
            return StringBuilder().run {
                // For example, "arm64-v8a_armeabi-v7a" followed by "_8" for eight available
                // processors.
                append(if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    Build.SUPPORTED_ABIS.joinToString(separator = "_")
                } else {
                    Build.CPU_ABI
                })
                append('_')
                append(Runtime.getRuntime().availableProcessors())
                toString()
            }
        }

        /**
         * 将byte大小整数约束在GB整数。
         */
        private fun normalizeToG(size: Long): Int {
            // The low 30 bits are the remainder below 1 GB. Any remainder adds one, so 3.5 GB
            // gives 4 and exactly 4 GB gives 4.
            return (size shr 30).toInt() + if (size and 0x3fffffffL == 0L) {
                0
            } else {
                1
            }
        }

        /**
         * This is the subclass hook; null means nothing extra is hashed.
         */
        open fun providerInfo(): Array<String>? = null

    }

    /**
     * Android小于M的系统，拼接IMEI，作为机器唯一标识。
     */
    @Suppress("DEPRECATION")
    class AndroidMLowerIdCreator :IDCreatorByDeviceInfo() {


        @SuppressLint("MissingPermission", "HardwareIds")
        private fun getIMEI():String {
            // Yields "" when the service or the device id is missing, which still adds "[]" to the
            // hashed string.
            return (App.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?:""
        }

        override fun providerInfo(): Array<String>? {
            return arrayOf(getIMEI())
        }

    }
}
