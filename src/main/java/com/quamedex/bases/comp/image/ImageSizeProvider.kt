/*
 * Lets the loader request the target size by callback and later withdraw that callback.
 */
package com.quamedex.bases.comp.image

interface ImageSizeProvider {
    fun getSize(cb: ImageSizeCallback)

    fun removeCallback(cb: ImageSizeCallback)
}
