/*
 * Implements the ad loader's two image paths with Glide. download fetches a URL into a local file
 * and hands it to the callback. load decodes a URL into a Drawable for the target. A top-level
 * helper reads the system's last GPS fix.
 */
package com.quamedex.core.user

import ads.action.AdLoader
import ads.action.AdManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quamedex.api.common.BasicApplication
import java.io.File

class GlideImageLoader(private val mContext: Context) : AdLoader {

    /**
     * Glide is bound to the application context, so this download does not follow mContext's
     * lifecycle. On success the downloaded file goes to the callback.
     */
    override fun download(callback: AdManager.FileDownloadCallback) {
        Glide.with(BasicApplication.getAppContext())
            .downloadOnly()
            .load(callback.url)
            .into(object : CustomTarget<File>() {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?,
                ) {
                    callback.onFileDownloaded(resource)
                }
            })
    }

    override fun load(t: AdManager.DrawableTarget) {

        // Unlike download, this request is tied to mContext, so it follows that context's
        // lifecycle.
        Glide.with(mContext)
            .load(t.url)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // A failed load reports null, so the target learns of the failure and is not left
                // waiting.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    t.onLoaded(null)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    t.onLoaded(resource)
                }
            })

    }

}

/**
 * The last fix the system holds for GPS, or null when there is none or location is not permitted.
 */
fun getLastLocation(context: Context): Location? {
    // The safe cast turns a missing or unexpected service into a null result instead of a crash.
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    return try {
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    } catch (e: SecurityException) {
        null
    }
}
