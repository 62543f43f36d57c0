package com.quamedex.module.trafficlight.core

private const val TAG = "TrafficLightFloatingView"
//当TL模式为简单显示模式时，该值用作红绿灯倒计时的值
private const val MAX_COUNT = 1000
/**
 * Marks the end of a countdown, the same -1 used for invalid time.
 */
private const val COUNT_END = -1
private const val ZERO = 0
