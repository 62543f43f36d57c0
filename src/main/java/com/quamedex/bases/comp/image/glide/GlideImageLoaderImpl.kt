/*
 * Implements ImageLoader on top of Glide. Every load overload funnels into one builder pipeline.
 * It picks the resource type from the ImageTarget, applies an optional size override, attaches the
 * source model and starts the request into a Glide target chosen by the callback's kind. Glide
 * lifecycle events are relayed to the ImageLoadCallback, and the returned ImageRequestMgr cancels
 * by clearing that target.
 */
package com.quamedex.bases.comp.image.glide

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.collection.SparseArrayCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.quamedex.bases.comp.image.ImageLoadCallback
import com.quamedex.bases.comp.image.ImageLoader
import com.quamedex.bases.comp.image.ImageRequest
import com.quamedex.bases.comp.image.ImageRequestMgr
import com.quamedex.bases.comp.image.ImageSizeCallback
import com.quamedex.bases.comp.image.ImageTarget
import com.quamedex.bases.comp.image.ImageViewLoadCallback
import com.quamedex.bases.comp.image.ViewImageLoadCallback
import java.io.File

class GlideImageLoaderImpl(
    private val glideProvider: GlideProvider,
) : ImageLoader {

    /**
     * The load overloads differ only in the model each hands to RequestBuilder.load; all share
     * loader() for type selection, sizing and target wiring.
     */
    override fun <T> load(
        url: String?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(url) }
    }

    override fun <T> load(
        uri: Uri?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(uri) }
    }

    override fun <T> load(
        file: File?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(file) }
    }

    override fun <T> load(
        resId: Int?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(resId) }
    }

    override fun <T> load(
        any: Any?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(any) }
    }

    override fun <T> load(
        bytes: ByteArray?,
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        return loader(opts, targetType, callback) { it.load(bytes) }
    }

    /**
     * Builds the request in a fixed order: the RequestManager from opts.context, the resource type
     * from targetType, the optional size override, then the caller's model via block, and finally
     * into() to start it.
     */
    private fun <T> loader(
        opts: ImageRequest,
        targetType: ImageTarget<T>,
        callback: ImageLoadCallback<T>,
        block: (RequestBuilder<T>) -> RequestBuilder<T>
    ): ImageRequestMgr {
        val glideRequestMgr = glideProvider.with(opts.context)
        var requestBuilder: RequestBuilder<T> =
            requestBuilder(glideRequestMgr, targetType)
        // The override is applied only when both sides are valid, e.g. 200x0 is skipped and Glide
        // sizes from the target, while 200xInt.MIN_VALUE is applied.
        if (isValidDimensions(opts.overrideWidth, opts.overrideHeight)) {
            val requestOptions = RequestOptions().override(
                opts.overrideWidth, opts.overrideHeight
            )
            requestBuilder = requestBuilder.apply(requestOptions)
        }
        return into(
            glideRequestMgr,
            block(requestBuilder),
            callback
        )
    }

    /**
     * Chooses a Glide target by the callback's kind and returns a handle that can cancel the
     * started request.
     */
    private fun <T> into(
        glideRequestMgr: RequestManager,
        requestBuilder: RequestBuilder<T>,
        callback: ImageLoadCallback<T>
    ): ImageRequestMgr {
        // An ImageView callback hands its view straight to Glide's own ImageView target, so Glide
        // handles display.
        val request = if (callback is ImageViewLoadCallback<*>) {
            requestBuilder.into(callback.view)
        } else if (callback is ViewImageLoadCallback<*, *>) {
            val callback1 = callback as ViewImageLoadCallback<*, *>
            // Other view callbacks get a CustomViewTarget, which measures the view and relays
            // Glide's loading, ready, failed and cleared events to the callback.
            val target = object : CustomViewTarget<View, T>(
                callback1.view
            ) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.onImageLoadFailed(errorDrawable, null)
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    callback.onImageCleared(placeholder)
                }

                override fun onResourceLoading(placeholder: Drawable?) {
                    callback.onLoadStarted(placeholder)
                }

                override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
                    callback.onImageLoaded(resource)
                }
            }
            // The layout flag must be set before into(), which begins the request and its size
            // lookup.
            if (callback1.waitForLayout) {
                target.waitForLayout()
            }
            requestBuilder.into(target)
        } else {
            // Callbacks without a view act as their own size source: this target forwards Glide's
            // size queries to callback.getSize and relays lifecycle events.
            requestBuilder.into(object : BaseTarget<T>() {
                // Wrappers keyed by the identity hash of Glide's size callback
                private val sizeCbWrappers =
                    SparseArrayCompat<ImageSizeCallback>()

                // Wraps Glide's SizeReadyCallback in an ImageSizeCallback, reusing the cached
                // wrapper for the same Glide callback so that repeated queries pass one consistent
                // instance.
                override fun getSize(cb: SizeReadyCallback) {
                    val hashCode = System.identityHashCode(cb)
                    var sizeCallback = sizeCbWrappers[hashCode]
                    if (sizeCallback == null) {
                        sizeCallback = object : ImageSizeCallback {
                            override fun onSizeReady(width: Int, height: Int) {
                                cb.onSizeReady(width, height)
                            }

                        }
                        sizeCbWrappers.put(hashCode, sizeCallback)
                    }
                    callback.getSize(sizeCallback)
                }

                // Looks up the wrapper made in getSize, since the callback only knows that
                // instance; a Glide callback never passed to getSize is ignored.
                override fun removeCallback(cb: SizeReadyCallback) {
                    val hashCode = System.identityHashCode(cb)
                    val sizeCallback = sizeCbWrappers[hashCode]
                    if (sizeCallback != null) {
                        callback.removeCallback(sizeCallback)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    callback.onImageCleared(placeholder)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    callback.onLoadStarted(placeholder)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback.onImageLoadFailed(errorDrawable, null)
                }

                override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
                    callback.onImageLoaded(resource)
                }

            })
        }
        // Cancelling clears the request's target through the same RequestManager that started it,
        // which stops the load.
        return object : ImageRequestMgr {
            override fun cancel() {
                glideRequestMgr.clear(request)
            }
        }
    }

    /**
     * Maps the ImageTarget variant to Glide's matching resource builder; the casts are unchecked,
     * so each variant must be used with its matching T.
     */
    private fun <T> requestBuilder(
        glide: RequestManager,
        targetType: ImageTarget<T>
    ): RequestBuilder<T> {
        return when (targetType) {
            ImageTarget.FileTarget -> {
                return glide.asFile() as RequestBuilder<T>
            }
            ImageTarget.DrawableTarget -> {
                return glide.asDrawable() as RequestBuilder<T>
            }
            ImageTarget.BitmapTarget -> {
                return glide.asBitmap() as RequestBuilder<T>
            }
            is ImageTarget.GifTarget -> {
                return glide.asGif() as RequestBuilder<T>
            }
            is ImageTarget.AnyTarget<T> -> {
               // AnyTarget passes its model to Glide's as() as the resource class to decode into.
               glide.`as`(targetType.model)
            }
        }
    }

    /**
     * Both width and height must pass; zero, or a negative other than Int.MIN_VALUE, on either
     * side leaves Glide to size from the target.
     */
    private fun isValidDimensions(width: Int, height: Int): Boolean {
        return isValidDimension(width) && isValidDimension(height)
    }

    // Int.MIN_VALUE requests the original size
    private fun isValidDimension(dimen: Int): Boolean {
        return dimen > 0 || dimen == Int.MIN_VALUE
    }

}
