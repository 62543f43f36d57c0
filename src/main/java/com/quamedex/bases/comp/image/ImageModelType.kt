/*
 * Tags the Kotlin type of an ImageModel's value for RequestLauncher's dispatch.
 */
package com.quamedex.bases.comp.image

enum class ImageModelType {
    String,
    Bitmap,
    Drawable,
    Uri,
    File,
    ResId,
    ByteArray,
    Any;
}
