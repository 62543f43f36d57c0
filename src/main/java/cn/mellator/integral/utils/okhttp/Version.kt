package cn.mellator.integral.utils.okhttp

import okhttp3.internal.platform.AndroidPlatform
import okhttp3.internal.platform.Platform

object Version {

    fun initLowVersionPlatform() {
        // 临时把 java.vm.name 设为 jvm 后初始化 Platform，再恢复原值并重置 Platform
        try {
            // Falls back to "Dalvik" if the property is absent, so the restore step always has a
            // value.
            val vmName = System.getProperty("java.vm.name", "Dalvik");

            val properties = System.getProperties()
            properties.put("java.vm.name", "jvm")
            val pl = Platform
            println(pl.get())


            val properties1 = System.getProperties()
            properties1.put("java.vm.name", vmName)
            // Replaces the Platform chosen under the faked name with OkHttp's Android platform;
            // the !! throws if it returns null, which the catch only prints.
            Platform.resetForTests(AndroidPlatform.buildIfSupported()!!)
            println(pl.get())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}
