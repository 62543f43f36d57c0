/*
 * Describes one image load and starts it. A Builder collects the context, the source model, an
 * optional size override and the loader; build() or create() fills a missing loader from AppEnv
 * and fixes the values in an ImageRequest. An as... method then picks the result type as an
 * ImageTarget. The returned RequestLauncher hands the request, target and callback to
 * ImageLoader.load, choosing the overload from the model's ImageModelType, and returns the
 * ImageRequestMgr handle.
 */
package com.quamedex.bases.comp.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import env.AppEnv
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Image request: source model, optional size override and the loader to use.
 */
class ImageRequest private constructor(
    val context: Context,
    val model: ImageModel<*>,
    val overrideWidth: Int,
    val overrideHeight: Int,
    val imageLoader: ImageLoader
) {
    /**
     * Copies the Builder fields and throws NullPointerException if no model was set or the loader
     * is still null, so call build() first to fill in the default loader.
     */
    constructor(builder: Builder) : this(
        builder.context,
        builder.model!!,
        builder.overrideWidth,
        builder.overrideHeight,
        builder.imageLoader!!
    )

    fun asDrawable(): ImageRequestLauncher<Drawable> {
        return RequestLauncher(
            ImageTarget.DrawableTarget,
            this
        )
    }

    fun asBitmap(): ImageRequestLauncher<Bitmap> {
        return RequestLauncher(
            ImageTarget.BitmapTarget,
            this
        )
    }

    /**
     * The reified T records the class at the call site; asGifType does the same for callers that
     * must pass a Class, such as Java code.
     */
    inline fun <reified T> asGif(): ImageRequestLauncher<T> {
        return RequestLauncher(
            ImageTarget.GifTarget(T::class.java),
            this
        )
    }

    fun <T> asGifType(clazz: Class<T>): ImageRequestLauncher<T> {
        return RequestLauncher(
            ImageTarget.GifTarget(clazz),
            this
        )
    }

    fun asFile(): ImageRequestLauncher<File> {
        return RequestLauncher(
            ImageTarget.FileTarget,
            this
        )
    }

    fun <T> asType(clazz: Class<T>): ImageRequestLauncher<T> {
        return RequestLauncher(
            ImageTarget.AnyTarget(clazz),
            this
        )
    }

    /**
     * Same as asDrawable().into(v), so the view gets a Drawable result.
     */
    fun into(v: ImageView): ImageRequestMgr {
        return asDrawable().into(v)
    }

    class RequestLauncher<T>(
        private val target: ImageTarget<T>,
        private val request: ImageRequest
    ) : ImageRequestLauncher<T> {
        /**
         * Wraps the view so that it acts as both the callback and the size provider.
         */
        override fun into(v: ImageView): ImageRequestMgr {
            return into(
                ImageViewLoadCallback(
                    v
                )
            )
        }

        /**
         * The tag picks the overload, and the as? casts turn a value that doesn't match its tag
         * into null instead of throwing. For example, ImageModel("a.png", ImageModelType.Uri)
         * reaches the Uri overload as null.
         */
        override fun into(callback: ImageLoadCallback<T>): ImageRequestMgr {
            val model = request.model
            val imageLoader = request.imageLoader
            return when (model.type) {
                ImageModelType.String -> {
                    imageLoader.load(model.model as? String, request, target, callback)
                }

                // ImageLoader has no Bitmap or Drawable overload, so this branch and the Drawable
                // one resolve to load(any: Any?) at compile time.
                ImageModelType.Bitmap -> {
                    imageLoader.load(model.model as? Bitmap, request, target, callback)
                }

                ImageModelType.Drawable -> {
                    imageLoader.load(model.model as? Drawable, request, target, callback)
                }

                ImageModelType.Uri -> {
                    imageLoader.load(model.model as? Uri, request, target, callback)
                }

                ImageModelType.File -> {
                    imageLoader.load(model.model as? File, request, target, callback)
                }

                ImageModelType.ResId -> {
                    imageLoader.load(model.model as? Int, request, target, callback)
                }

                ImageModelType.ByteArray -> {
                    imageLoader.load(model.model as? ByteArray, request, target, callback)
                }

                // Passed uncast, so the value reaches load(any: Any?) unchanged.
                ImageModelType.Any -> {
                    imageLoader.load(model.model, request, target, callback)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun builder(
            context: Context,
        ): Builder {
            return Builder(
                context
            )
        }

        /**
         * build() runs only for its effects: it fills in the default loader and performs the
         * require check. Its result is dropped, and the request returned is made from the same
         * builder.
         */
        fun create(context: Context, builder: Builder.() -> Unit): ImageRequest {
            val tmp = Builder(context).apply(builder)
            tmp.build()
            return ImageRequest(tmp)
        }

        class Builder internal constructor(
            internal val context: Context,
        ) {
            var imageLoader: ImageLoader? = null
            var model: ImageModel<*>? = null
            /**
             * UNSET (-1) means no override; overrideSize stores whatever it is given, such as
             * SIZE_ORIGINAL, without any check.
             */
            var overrideWidth: Int = ImageLoadOpts.UNSET
            var overrideHeight: Int = ImageLoadOpts.UNSET

            fun build(): ImageRequest {
                // A loader set explicitly wins; the global one is read only when none was given.
                if (imageLoader == null) {
                    // fall back to the globally configured loader
                    imageLoader = AppEnv.get().core.imageLoader
                }
                // The message names the two ways to supply a loader; a failed check throws
                // IllegalArgumentException.
                require(imageLoader != null) {
                    "请提供一个 ImageLoader 实现\n" +
                            "1. 通过 Builder.imageLoader 设置\n" +
                            "2. 通过 BasicComponentInitializer.init().setupImageLoader() 设置一个全局的实现"
                }
                // Throws NullPointerException here when no load(...) call has set a model.
                return ImageRequest(
                    this
                )
            }

            fun imageLoader(imageLoader: ImageLoader): Builder {
                this.imageLoader = imageLoader
                return this
            }

            /**
             * Each load overload replaces the model, so only the last call counts.
             */
            fun load(m: String?): Builder {
                model = ImageModel.string(
                    m
                )
                return this
            }


            fun overrideSize(overrideWidth: Int, overrideHeight: Int): Builder {
                this.overrideWidth = overrideWidth
                this.overrideHeight = overrideHeight
                return this
            }

            fun load(m: File?): Builder {
                model = ImageModel.file(
                    m
                )
                return this
            }

            fun load(m: Bitmap?): Builder {
                model = ImageModel.bitmap(
                    m
                )
                return this
            }


            fun load(m: ByteArray?): Builder {
                model = ImageModel.byteArray(
                    m
                )
                return this
            }

            fun load(m: Drawable?): Builder {
                model = ImageModel.drawable(
                    m
                )
                return this
            }

            fun load(m: Uri?): Builder {
                model = ImageModel.uri(
                    m
                )
                return this
            }

            /**
             * The overload is chosen by the argument's static type. A value typed Any, or an Int
             * resource id, lands here and is tagged Any, not ResId.
             */
            fun load(m: Any?): Builder {
                model = ImageModel.any(
                    m
                )
                return this
            }

        }
    }
}
