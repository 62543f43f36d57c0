package com.quamedex.api.basic

/**
 * Told of each new value a [DataObserverManager] publishes.
 */
interface DataObserver<T> {
    /**
     * Called on the publishing thread. The next observer is told only after this returns.
     */
    fun onDataChanged(d: T)
}
