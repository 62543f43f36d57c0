/*
 * Static accessor that returns the ImageLoader from ImageLoader.Companion.get().
 */
package com.quamedex.bases.comp.image;

public abstract class ImageLoaderHolder {

    public static ImageLoader getImageLoader() {
        return ImageLoader.Companion.get();
    }

}
