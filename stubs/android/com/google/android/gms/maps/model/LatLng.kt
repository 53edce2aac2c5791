// Stand-ins for Google's LatLng (Parcelable, as fragment arguments need) and LatLngBounds.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Keeps both values exactly as given, unlike Google's LatLng, which clamps latitude to -90..90 and
 * wraps longitude into -180..180.
 */
data class LatLng(val latitude: Double, val longitude: Double) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel) = LatLng(source.readDouble(), source.readDouble())

            override fun newArray(size: Int) = arrayOfNulls<LatLng>(size)
        }
    }
}

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng) = apply { points += point }

        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }
}
