/*
 * Pairs an image source value with an ImageModelType tag, so that RequestLauncher can route it to
 * the matching ImageLoader.load overload. The factories set the tag that fits the value's type.
 * The public constructor accepts any pairing, and a value whose type doesn't match its tag reaches
 * the loader as null. The value itself may be null.
 */
package com.quamedex.bases.comp.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Image source together with its kind.
 */
class ImageModel<T> constructor(
    val model: T,
    val type: ImageModelType,
) {
    companion object {
        @JvmStatic
        fun any(model: Any?): ImageModel<Any?> {
            return ImageModel(model, ImageModelType.Any)
        }

        @JvmStatic
        fun bitmap(model: Bitmap?): ImageModel<Bitmap?> {
            return ImageModel(model, ImageModelType.Bitmap)
        }

        @JvmStatic
        fun byteArray(model: ByteArray?): ImageModel<ByteArray?> {
            return ImageModel(model, ImageModelType.ByteArray)
        }

        @JvmStatic
        fun drawable(model: Drawable?): ImageModel<Drawable?> {
            return ImageModel(model, ImageModelType.Drawable)
        }

        @JvmStatic
        fun file(model: File?): ImageModel<File?> {
            return ImageModel(model, ImageModelType.File)
        }

        /**
         * Builder's load overloads never produce ResId; assign this result to Builder.model to
         * load a resource id.
         */
        @JvmStatic
        fun resId(model: Int?): ImageModel<Int?> {
            return ImageModel(model, ImageModelType.ResId)
        }

        @JvmStatic
        fun string(model: String?): ImageModel<String?> {
            return ImageModel(model, ImageModelType.String)
        }

        @JvmStatic
        fun uri(model: Uri?): ImageModel<Uri?> {
            return ImageModel(model, ImageModelType.Uri)
        }
    }
}
