/*
 * Answers ISystem calls by delegating to the shared mSystem chosen at file initialization.
 */
package com.quamedex.bases.system

import com.quamedex.bases.system.tw.TopWaySystem

/**
 * [ISystemEnv] 的代理实现
 */
object SystemEnvProxy : ISystemEnv, ISystem by mSystem {
    /**
     * True only when mSystem is a TopWaySystem or one of its subclasses.
     */
    override fun isTopWaySystemInternal(): Boolean {
        return mSystem is TopWaySystem
    }
}
