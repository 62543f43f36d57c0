/*
 * Creates lazy values without synchronization, so they should be initialized and read on a single
 * thread.
 */
package com.quamedex.bases.ext

inline fun <T> unsafeLazy(noinline initializer: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}
