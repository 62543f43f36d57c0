/*
 * Binds a load to an ImageView; its own onImageLoaded does nothing.
 */
package com.quamedex.bases.comp.image

import android.widget.ImageView

class ImageViewLoadCallback<R>(view: ImageView) : ViewImageLoadCallback<ImageView, R>(view) {
    override fun onImageLoaded(r: R) {}
}
