/*
 * Entry point for loading an image from a given kind of source into a chosen result type. Each
 * overload takes the source, the ImageRequest, the ImageTarget naming the result type T and a
 * callback that receives T. Each returns an ImageRequestMgr for cancelling the load.
 */
package com.quamedex.bases.comp.image

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import env.AppEnv
import java.io.File
import kotlin.jvm.JvmStatic

interface ImageLoader {
    /**
     * Also receives Bitmap and Drawable sources, since neither has an overload of its own.
     */
    fun <T> load(
        any: Any?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    fun <T> load(
        url: String?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    fun <T> load(
        bytes: ByteArray?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    fun <T> load(
        uri: Uri?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    fun <T> load(
        file: File?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    fun <T> load(
        @RawRes @DrawableRes resId: Int?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr

    companion object {
        @JvmStatic
        fun get(): ImageLoader {
            // Returns the loader configured in AppEnv.
            return AppEnv.get().core.imageLoader
        }
    }
}
