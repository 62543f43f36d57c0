package com.quamedex.api.common.help;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideHelper {

    /**
     * Loads the image at url into the view, bound to the view's lifecycle.
     */
    public static void setAppImageUrl(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
