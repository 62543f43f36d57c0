package com.quamedex.bases.comp.image

/**
 * Handle of a started image request.
 */
interface ImageRequestMgr {
    /**
     * Stops the started request; the returned handle is how callers cancel.
     */
    fun cancel()
}
