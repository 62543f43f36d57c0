package com.quamedex.module.trafficlight.view

/**
 * Log tag for the floating view.
 */
private const val TAG = "TrafficLightFloatingView"
