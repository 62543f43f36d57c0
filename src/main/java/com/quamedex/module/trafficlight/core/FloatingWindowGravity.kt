/*
 * Two vertical positions, top or bottom, for placing the floating window.
 */
package com.quamedex.module.trafficlight.core

enum class FloatingWindowGravity {
    TOP,BOTTOM
}
