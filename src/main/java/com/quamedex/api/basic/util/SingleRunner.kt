/*
 * Runs suspend blocks one at a time: each call holds one shared mutex until its block returns.
 */
package com.quamedex.api.basic.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SingleRunner{
    private val mutex = Mutex()

    suspend fun <T> afterPrevious(block: suspend () -> T): T {
        mutex.withLock{
            return block()
        }
    }
}
