package com.quamedex.module.trafficlight.core

/**
 * Resolved on first access, so TrafficLightCoreManager.lightService must be usable by then; every
 * caller shares that one instance.
 */
val bdTrafficLightService: BDTrafficLightService by lazy {
    TrafficLightCoreManager.lightService
}
