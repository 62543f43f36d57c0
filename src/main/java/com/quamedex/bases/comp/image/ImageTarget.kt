/*
 * Names the result type of a request. Fixed types are singleton objects, while AnyTarget and
 * GifTarget carry the caller's Class so that T can be any type. The type field lets a loader
 * branch without type checks.
 */
package com.quamedex.bases.comp.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File

/**
 * Result type an image request is decoded into.
 */
sealed class ImageTarget<T> constructor(
    val model: Class<T>,
    val type: ImageTargetType,
) {

    class AnyTarget<T> constructor(model: Class<T>) :
        ImageTarget<T>(model, ImageTargetType.Any)

    object BitmapTarget : ImageTarget<Bitmap>(Bitmap::class.java, ImageTargetType.Bitmap)

    class GifTarget<T> constructor(model: Class<T>) :
        ImageTarget<T>(model, ImageTargetType.Gif)

    object FileTarget : ImageTarget<File>(File::class.java, ImageTargetType.File)

    object DrawableTarget : ImageTarget<Drawable>(Drawable::class.java, ImageTargetType.Drawable)

}
