/*
 * Supplies a mock location, or null when none is active.
 */
package com.quamedex.module.trafficlight.baidu

interface LocalLocationMocker {
    fun getMockLocation(): DFLocation?
}
