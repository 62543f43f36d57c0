package com.quamedex.bases.comp.image

/**
 * Callback that always asks for the original image size.
 */
abstract class OriginalSizeImageCallback<R> : ImageLoadCallbackAdapter<R>() {
    /**
     * Reports the size at once and synchronously, so there is never a pending callback to remove.
     */
    override fun getSize(cb: ImageSizeCallback) = cb.onSizeReady(
        ImageLoadOpts.SIZE_ORIGINAL,
        ImageLoadOpts.SIZE_ORIGINAL
    )


    override fun removeCallback(cb: ImageSizeCallback) = Unit
}
