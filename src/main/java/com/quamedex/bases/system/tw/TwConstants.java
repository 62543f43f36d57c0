/*
 * Holds TW constants: the short command id for requesting the MCU version, and intent action
 * strings for mute, unmute, mute-status query, and ACC wake and sleep broadcasts.
 */
package com.quamedex.bases.system.tw;

public final class TwConstants {

    /**
     * Private so the constant holder is never instantiated.
     */
    private TwConstants() {

    }


    // 请求mcu 版本号
    public final static short CMD_MCU_VERSION = 0x010A;

    // 静音
    public final static String BROADCAST_DO_MUTE = "com.unisound.intent.action.DO_MUTE";

    // 解除静音
    public final static String BROADCAST_DO_UN_MUTE = "com.unisound.intent.action.DO_UNMUTE";

    // 查询静音状态
    public final static String BROADCAST_GET_MUTE = "com.unisound.intent.action.GET_MUTE";

    // ACC on 唤醒
    public final static String BROADCAST_ACC_DO_WAKEUP = "com.unisound.intent.action.DO_WAKEUP";

    // ACC off 休眠
    public final static String BROADCAST_ACC_DO_SLEEP = "com.unisound.intent.action.DO_SLEEP";
}
