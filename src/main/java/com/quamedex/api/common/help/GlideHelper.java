package com.quamedex.api.common.help;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.graphics.Bitmap;

public class GlideHelper {

    private static final int CORNER_RADIUS_DP = 8;

    /**
     * Loads the image at url into the view, bound to the view's lifecycle.
     */
    public static void setAppImageUrl(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Loads the image at url cut to a circle when circle is true, else with rounded corners.
     */
    public static void setRoundedImageUrl(ImageView imageView, String url, boolean circle) {
        // Radius in pixels: 8 dp at density 2.0 gives 16 px. The cast truncates, so 8 dp at 1.5
        // gives 12 px.
        int radius = (int) (CORNER_RADIUS_DP * imageView.getResources().getDisplayMetrics().density);
        // The two shapes never combine; a circle ignores the radius.
        Transformation<Bitmap> transformation = circle ? new CircleCrop() : new RoundedCorners(radius);
        Glide.with(imageView).load(url).transform(transformation).into(imageView);
    }
}
