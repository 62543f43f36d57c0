/*
 * Tags the result kind, one entry for each ImageTarget subclass.
 */
package com.quamedex.bases.comp.image

enum class ImageTargetType {
    Bitmap,
    Drawable,
    Gif,
    File,
    Any
}
