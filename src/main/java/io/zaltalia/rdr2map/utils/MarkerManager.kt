package io.zaltalia.rdr2map.utils

import com.google.android.gms.maps.model.Marker

/**
 * The drawn location markers, by location id.
 */
class MarkerManager(private val markers: Map<Int, Marker>) {
    fun findMarker(id: Int): Marker? = markers[id]
}
