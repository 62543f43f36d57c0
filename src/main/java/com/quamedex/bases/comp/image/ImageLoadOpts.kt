package com.quamedex.bases.comp.image

class ImageLoadOpts private constructor() {
    companion object {
        /** Size value asking for the image at its original size. */
        const val SIZE_ORIGINAL = Int.MIN_VALUE

        /**
         * Marks an override width or height that was never set; differs from SIZE_ORIGINAL, which
         * asks for the full size.
         */
        const val UNSET = -1
    }
}
