package com.quamedex.api.basic.util.loc

import android.location.Location

@JvmInline
value class LocationVerifier(val loc: Location) {
    // True if both the latitude and the longitude of the location are in range
    fun isLegal(): Boolean {
        // Short-circuits, so the longitude is not checked when the latitude is out of range.
        return Latitude(loc.latitude).isLegal() && Longitude(loc.longitude).isLegal()
    }
}
