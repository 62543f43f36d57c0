package com.quamedex.api.basic

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the observers of one kind of data and hands each published value to all of them, on the
 * thread that publishes it.
 */
abstract class DataObserverManager<T> {

    /**
     * A copy-on-write set keeps one entry per observer even if it is added twice. Adding or
     * removing during a notify leaves that loop's snapshot as it was.
     */
    private val observers = CopyOnWriteArraySet<DataObserver<T>>()

    fun observeDataChanged(observer: DataObserver<T>) {
        observers.add(observer)
    }

    fun removeDataChangedObserver(observer: DataObserver<T>) {
        observers.remove(observer)
    }

    fun notifyDataChanged(d: T) {
        for (observer in observers) {
            observer.onDataChanged(d)
        }
    }
}
