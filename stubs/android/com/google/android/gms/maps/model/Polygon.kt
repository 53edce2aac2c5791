// Stand-ins for Google's map polygon and its options.
package com.google.android.gms.maps.model

class Polygon(val points: List<LatLng>, val fillColor: Int, val strokeColor: Int, val isClickable: Boolean) {
    var tag: Any? = null
}

class PolygonOptions {
    internal val points = ArrayList<LatLng>()
    internal var fillColor = 0
    /**
     * Defaults to 0 (transparent); Google's PolygonOptions defaults to black.
     */
    internal var strokeColor = 0
    internal var clickable = false

    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }

    fun fillColor(color: Int) = apply { fillColor = color }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun clickable(clickable: Boolean) = apply { this.clickable = clickable }
}
