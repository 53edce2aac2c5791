// Stand-ins for Google's map marker and its options: position, title and tag.
package com.google.android.gms.maps.model

class Marker(val position: LatLng, var title: String?) {
    var tag: Any? = null
}

class MarkerOptions {
    internal var position = LatLng(0.0, 0.0)
    internal var title: String? = null

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String?) = apply { this.title = title }
}
