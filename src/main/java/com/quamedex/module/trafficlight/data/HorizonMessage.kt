package com.quamedex.module.trafficlight.data

/**
 * Each instance gets a fresh ID and timestamp unless both are passed in explicitly.
 */
data class HorizonMessage<T>(
    val id: Long = getCurrentMessageId(), // 递增的消息ID
    val qt: String, // 请求或上报的QT类型
    val ver: String = "1.0", // 接口版本号
    val prt: Int = 1, // 消息传输内容格式
    val enc: Int = 1, // 消息是否加密
    val ts: Long = System.currentTimeMillis(), // 时间戳
    val data: T // 业务数据报文
)
