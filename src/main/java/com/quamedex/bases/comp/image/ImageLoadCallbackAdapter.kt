package com.quamedex.bases.comp.image

import android.graphics.drawable.Drawable

/**
 * Callback with no-op defaults; only [onImageLoaded] has to be implemented.
 */
abstract class ImageLoadCallbackAdapter<R> : ImageLoadCallback<R> {
    /**
     * Start, failure and clear are ignored by default, so subclasses handle only what they need.
     */
    override fun onLoadStarted(placeholder: Drawable?) = Unit
    override fun onImageLoadFailed(errorDrawable: Drawable?, e: Exception?) = Unit
    override fun onImageCleared(placeholder: Drawable?) = Unit
}
