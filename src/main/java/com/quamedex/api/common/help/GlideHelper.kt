package com.quamedex.api.common.help

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads images from a URL into ImageViews with Glide.
 */
object GlideHelper {

    private const val CORNER_RADIUS_DP = 8

    /** Loads an app's image (an upgrade's icon or picture) as it is. */
    @JvmStatic
    fun setAppImageUrl(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** Loads the image cut to a circle when [circle] is true, else with rounded corners. */
    @JvmStatic
    fun setRoundedImageUrl(imageView: ImageView, url: String, circle: Boolean) {
        val radius = (CORNER_RADIUS_DP * imageView.resources.displayMetrics.density).toInt()
        val transformation = if (circle) CircleCrop() else RoundedCorners(radius)
        Glide.with(imageView).load(url).transform(transformation).into(imageView)
    }
}
