/*
 * Supplies the Glide RequestManager the loader uses for a given Context.
 */
package com.quamedex.bases.comp.image.glide

import android.content.Context
import com.bumptech.glide.RequestManager

interface GlideProvider {
    fun with(context: Context): RequestManager
}
