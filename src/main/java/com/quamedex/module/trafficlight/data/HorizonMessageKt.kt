/*
 * Hands out message IDs from one atomic counter seeded from clock seconds; each call increments
 * it.
 */
@file:JvmName("HorizonMessageKt")

package com.quamedex.module.trafficlight.data

import java.util.concurrent.atomic.AtomicLong

private val _currentMessageId = AtomicLong(System.currentTimeMillis() / 1000 - 1000000000)

// 每次调用返回下一个消息ID
internal fun getCurrentMessageId(): Long = _currentMessageId.incrementAndGet()
