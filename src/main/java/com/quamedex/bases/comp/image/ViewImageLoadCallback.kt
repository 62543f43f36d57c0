/*
 * View-bound load callback that answers image size queries by delegating to a SizeDeterminer,
 * built from the same view unless one is supplied.
 */
package com.quamedex.bases.comp.image

import android.view.View
import kotlin.jvm.JvmOverloads

abstract class ViewImageLoadCallback<V : View, R> @JvmOverloads constructor(
    val view: V,
    private val sizeDeterminer: SizeDeterminer = SizeDeterminer(view)
) : ImageLoadCallbackAdapter<R>(), ImageSizeProvider {

    /**
     * Stored here and pushed to the determiner, so both always hold the same value.
     */
    public var waitForLayout: Boolean = false
        set(value) {
            field = value
            sizeDeterminer.waitForLayout = value
        }

    override fun getSize(cb: ImageSizeCallback) {
        sizeDeterminer.getSize(cb)
    }

    override fun removeCallback(cb: ImageSizeCallback) {
        sizeDeterminer.removeCallback(cb)
    }

}
