/*
 * Receives one load's events (start, failure, clear or result R) and supplies the target size.
 */
package com.quamedex.bases.comp.image

import android.graphics.drawable.Drawable

interface ImageLoadCallback<R> : ImageSizeProvider {
    fun onLoadStarted(placeholder: Drawable?)

    fun onImageLoadFailed(errorDrawable: Drawable?, e: Exception?)
    fun onImageCleared(placeholder: Drawable?)
    fun onImageLoaded(r: R)
}
