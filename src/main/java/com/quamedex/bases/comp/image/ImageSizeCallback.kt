package com.quamedex.bases.comp.image

/**
 * Receives the size the image should be loaded at.
 */
interface ImageSizeCallback {
    /**
     * @param width width in pixels or [ImageLoadOpts.SIZE_ORIGINAL]
     * @param height height in pixels or [ImageLoadOpts.SIZE_ORIGINAL]
     */
    fun onSizeReady(width: Int, height: Int)
}
