package com.quamedex.bases.system

/**
 * 表示一些对 ACC 上电事件的监听
 */
interface ACCEventService {
    /**
     * Declared as a fun interface so a listener can be passed as a lambda.
     */
    fun interface AccEventListener {
        /**
         * 通知上电事件监听器 ACC 的状态变化了
         */
        fun onAccEventChanged(isOn: Boolean)
    }

    /**
     * 添加 ACC 变化的监听器
     */
    fun addAccEventListener(l: AccEventListener)

    /**
     * 删除 ACC 变化的监听器
     */
    fun removeAccEventListener(l: AccEventListener)

    /**
     * 当前 ACC 是否已经上电
     */
    fun isAccOn(): Boolean
}
