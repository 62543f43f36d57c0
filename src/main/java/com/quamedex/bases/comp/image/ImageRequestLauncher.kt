/*
 * Starts a request with a fixed result type, into a view or a callback.
 */
package com.quamedex.bases.comp.image

import android.widget.ImageView

interface ImageRequestLauncher<T> {
    fun into(v: ImageView): ImageRequestMgr

    fun into(callback: ImageLoadCallback<T>): ImageRequestMgr
}
