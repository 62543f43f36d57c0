/*
 * Identity-hash helpers and a reflective, do-nothing implementation of an interface.
 */
package com.quamedex.api.basic.extension

import java.lang.reflect.Proxy

val Any?.idCode: String get() = java.lang.Integer.toHexString(System.identityHashCode(this))

val Any?.idHashCode: Int get() = System.identityHashCode(this)

/**
 * Every call returns null, so T must be an interface, and methods that return primitives throw
 * when null is unboxed.
 */
inline fun <reified T> noOpDelegate(): T = Proxy.newProxyInstance(
    T::class.java.classLoader,
    arrayOf<Class<*>>(T::class.java)
) { _, _, _ -> null } as T
