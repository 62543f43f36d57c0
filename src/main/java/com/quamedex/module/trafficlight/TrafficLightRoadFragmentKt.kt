/*
 * Lower bound that the volume seek bar is held to during user drags.
 */
@file:JvmName("TrafficLightRoadFragmentKt")

package com.quamedex.module.trafficlight

internal const val MIN_SEEKBAR_VALUE = 1
