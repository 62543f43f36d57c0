package com.quamedex.api.basic.extension

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Binding a text drawable to the start side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelative] instead of it.
 */
var TextView.startDrawable: Drawable?
    get() {
        // API 17 and up read the relative array, ordered start, top, end, bottom, so index 0
        // follows layout direction. Older devices only have left, top, right, bottom, so "start"
        // means left there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.compoundDrawablesRelative[0]
        } else {
            this.compoundDrawables[0]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Every setter in this file passes all four slots, so assigning one side clears the
            // other three. Use setRelativeCompoundDrawables to keep several at once.
            this.setCompoundDrawablesRelative(v, null, null, null)
        } else {
            // setCompoundDrawables draws with the bounds the drawable already has. Call setBounds
            // before assigning, or the icon may not show.
            this.setCompoundDrawables(v, null, null, null)
        }
    }

/**
 * Binding a text drawable to the start side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelativeWithIntrinsicBounds] instead of it.
 */
var TextView.startDrawableWithIntrinsicBounds: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.compoundDrawablesRelative[0]
        } else {
            this.compoundDrawables[0]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The intrinsic-bounds variant sets the bounds from the drawable's own width and
            // height, so no prior setBounds is needed.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(v, null, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(v, null, null, null)
        }
    }

/**
 * Binding a text drawable to the end side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelative] instead of it.
 */
var TextView.endDrawable: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Index 2 is end on API 17 and up, and right on older devices.
            this.compoundDrawablesRelative[2]
        } else {
            this.compoundDrawables[2]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelative(null, null, v, null)
        } else {
            this.setCompoundDrawables(null, null, v, null)
        }
    }

/**
 * Binding a text drawable to the end side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelativeWithIntrinsicBounds] instead of it.
 */
var TextView.endDrawableWithIntrinsicBounds: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.compoundDrawablesRelative[2]
        } else {
            this.compoundDrawables[2]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, v, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, v, null)
        }
    }

/**
 * Binding a text drawable to the top side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelative] instead of it.
 */
var TextView.topDrawable: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Index 1 is top in both arrays, so the version branch changes nothing for this slot.
            this.compoundDrawablesRelative[1]
        } else {
            this.compoundDrawables[1]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelative(null, v, null, null)
        } else {
            this.setCompoundDrawables(null, v, null, null)
        }
    }

/**
 * Binding a text drawable to the top side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelativeWithIntrinsicBounds] instead of it.
 */
var TextView.topDrawableWithIntrinsicBounds: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.compoundDrawablesRelative[1]
        } else {
            this.compoundDrawables[1]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, v, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, v, null, null)
        }
    }

/**
 * Binding a text drawable to the bottom side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelative] instead of it.
 */
var TextView.bottomDrawable: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Index 3 is bottom in both arrays.
            this.compoundDrawablesRelative[3]
        } else {
            this.compoundDrawables[3]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelative(null, null, null, v)
        } else {
            this.setCompoundDrawables(null, null, null, v)
        }
    }

/**
 * Binding a text drawable to the bottom side.
 * If you want target API 16(Jellybean) devices, please use [TextView.setCompoundDrawables].
 * This extension uses [TextView.setCompoundDrawablesRelativeWithIntrinsicBounds] instead of it.
 */
var TextView.bottomDrawableWithIntrinsicBounds: Drawable?
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.compoundDrawablesRelative[3]
        } else {
            this.compoundDrawables[3]
        }
    }
    set(v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, v)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, v)
        }
    }

/**
 * An extension function for set [TextView]'s compound drawables with relative (start, top, end and bottom).
 * The drawables with relative can be pass a null value.
 */
fun TextView.setRelativeCompoundDrawables(start: Drawable? = null, top: Drawable? = null, end: Drawable? = null, bottom: Drawable? = null) {
    // A null argument leaves that side empty. Omitting every argument clears all four drawables.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        this.setCompoundDrawablesRelative(start, top, end, bottom)
    } else {
        // Below API 17 start and end are passed as left and right, so right-to-left layouts are
        // not mirrored there.
        this.setCompoundDrawables(start, top, end, bottom)
    }
}

/**
 * An extension function for set [TextView]'s compound drawables with intrinsic bounds and relative (start, top, end and bottom).
 * The drawables with relative can be pass a null value.
 */
fun TextView.setRelativeCompoundDrawablesWithIntrinsicBounds(start: Drawable? = null, top: Drawable? = null, end: Drawable? = null, bottom: Drawable? = null) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
    }
}

/**
 * Set start drawable by resource id
 */
var TextView.startDrawableResource: Int
    get() = noGetter()
    set(resourceId) {
        // The getter is write-only through noGetter. The id must name a drawable, because
        // ContextCompat.getDrawable throws for an unknown id.
        val value = ContextCompat.getDrawable(context, resourceId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bounds are not set here, so the drawable is drawn with whatever bounds it has
            // when it is loaded.
            this.setCompoundDrawablesRelative(value, null, null, null)
        } else {
            this.setCompoundDrawables(value, null, null, null)
        }
    }

/**
 * Set start drawable by resource id with intrinsic bounds
 */
var TextView.startDrawableResourceWithIntrinsicBounds: Int
    get() = noGetter()
    set(resourceId) {
        // Loading from the view's own context picks up its theme and configuration.
        val value = ContextCompat.getDrawable(context, resourceId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
        }
    }

/**
 * Set top drawable by resource id
 */
var TextView.topDrawableResource: Int
    get() = noGetter()
    set(resourceId) {
        val value = ContextCompat.getDrawable(context, resourceId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelative(null, value, null, null)
        } else {
            this.setCompoundDrawables(null, value, null, null)
        }
    }

/**
 * Set top drawable by resource id with intrinsic bounds
 */
var TextView.topDrawableResourceWithIntrinsicBounds: Int
    get() = noGetter()
    set(resourceId) {
        val value = ContextCompat.getDrawable(context, resourceId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, value, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, value, null, null)
        }
    }


/**
 * Set text resource
 */
var TextView.textResource: Int
    get() = noGetter()
    set(v) {
        // setText(Int) resolves the string resource and throws for an id that is not found.
        this.setText(v)
    }

/**
 * single line
 */
@Suppress("UNUSED")
var TextView.singleLine: Boolean
    get() = noGetter()
    set(v) {
        // true limits the view to one line and false allows several lines. Reading this property
        // goes through noGetter.
        this.setSingleLine(v)
    }

/**
 * Set text color
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) {
        // The value is an ARGB int, not a resource id. For example, 0xFFFF0000.toInt() is opaque
        // red. The getter returns the color for the view's current drawable state.
        this.setTextColor(v)
    }

/**
 * Set text color by String color code
 */
var TextView.textColorCode: String
    get() = noGetter()
    set(v) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name. Any other string,
        // including an empty one, throws IllegalArgumentException.
        this.setTextColor(Color.parseColor(v))
    }

/**
 * Set text color by resource id
 */
@Suppress("UNUSED")
var TextView.textColorResource: Int
    get() = noGetter()
    set(v) {
        val context = this.context
        // compatGetColor resolves v as a color resource id against this view's context.
        this.setTextColor(context.compatGetColor(v))
    }
