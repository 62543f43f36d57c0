package com.quamedex.bases.comp.image

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Works out the size, less padding, that an image for [view] should be loaded at: at once when the
 * layout params or the laid-out view give it, else after the next layout, just before drawing.
 */
class SizeDeterminer(private val view: View) {

    /**
     * When set, a view with a layout pending is measured only after that layout.
     */
    var waitForLayout: Boolean = false

    private val callbacks = ArrayList<ImageSizeCallback>()
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * Answers at once when both sizes are known. Otherwise cb is kept, once only, until a pre-draw
     * with valid sizes. Only one pre-draw listener is ever registered, however many callbacks
     * wait.
     */
    fun getSize(cb: ImageSizeCallback) {
        val width = targetWidth()
        val height = targetHeight()
        if (isValid(width) && isValid(height)) {
            cb.onSizeReady(width, height)
            return
        }
        if (!callbacks.contains(cb)) {
            callbacks.add(cb)
        }
        if (preDrawListener == null) {
            val listener = ViewTreeObserver.OnPreDrawListener {
                checkSize()
                // Returning true lets the draw go ahead.
                true
            }
            preDrawListener = listener
            view.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    /**
     * A removed callback is not told. The pre-draw listener stays until the next valid size.
     */
    fun removeCallback(cb: ImageSizeCallback) {
        callbacks.remove(cb)
    }

    private fun checkSize() {
        if (callbacks.isEmpty()) {
            return
        }
        val width = targetWidth()
        val height = targetHeight()
        if (!isValid(width) || !isValid(height)) {
            return
        }
        // Copied, so a callback may remove itself or ask again while being told.
        val ready = ArrayList(callbacks)
        callbacks.clear()
        val observer = view.viewTreeObserver
        // A dead observer throws on removal, and the view may have moved to another tree since the
        // listener was added.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        }
        preDrawListener = null
        for (cb in ready) {
            cb.onSizeReady(width, height)
        }
    }

    private fun targetWidth(): Int = targetSize(
        view.width, view.layoutParams?.width ?: PENDING, view.paddingLeft + view.paddingRight
    )

    private fun targetHeight(): Int = targetSize(
        view.height, view.layoutParams?.height ?: PENDING, view.paddingTop + view.paddingBottom
    )

    private fun targetSize(viewSize: Int, paramSize: Int, padding: Int): Int {
        // A fixed size in the layout params needs no layout.
        if (paramSize - padding > 0) {
            // For example, a layout width of 200 px with padding 16 + 16 gives 168.
            return paramSize - padding
        }
        if (waitForLayout && view.isLayoutRequested) {
            return PENDING
        }
        if (viewSize - padding > 0) {
            return viewSize - padding
        }
        // A laid-out wrap_content view takes the image at its own size.
        if (!view.isLayoutRequested && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return ImageLoadOpts.SIZE_ORIGINAL
        }
        return PENDING
    }

    /**
     * PENDING (0) counts as not known. So do negative params such as MATCH_PARENT, unless they
     * equal SIZE_ORIGINAL.
     */
    private fun isValid(size: Int): Boolean = size > 0 || size == ImageLoadOpts.SIZE_ORIGINAL

    private companion object {
        const val PENDING = 0
    }
}
