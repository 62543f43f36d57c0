/*
 * Defines a file-private log tag for use within this file.
 */
@file:JvmName("TrafficLightRoadServiceKt")

package com.quamedex.module.trafficlight

private const val TAG = "lightRoadService"
