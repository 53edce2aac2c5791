// Stand-in for Google's map, its ready callback and camera updates: keeps what is added and the
// camera target in memory, draws nothing, and runs its click listeners when a test or the launcher
// clicks.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMap {
    // Stand-in only: what is on the map and where the camera points.
    val markers = ArrayList<Marker>()
    val polygons = ArrayList<Polygon>()
    val tileOverlays = ArrayList<TileOverlay>()
    var cameraTarget: LatLng? = null
        private set

    private var markerClickListener: OnMarkerClickListener? = null
    private var polygonClickListener: OnPolygonClickListener? = null
    private var mapClickListener: OnMapClickListener? = null

    fun addMarker(options: MarkerOptions) = Marker(options.position, options.title).also { markers += it }

    fun addPolygon(options: PolygonOptions) =
        Polygon(options.points, options.fillColor, options.strokeColor, options.clickable).also { polygons += it }

    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(options.tileProvider).also { tileOverlays += it }

    fun clear() {
        markers.clear()
        polygons.clear()
        tileOverlays.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnPolygonClickListener(listener: OnPolygonClickListener?) {
        polygonClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    // Stand-in only: a tap on a marker, a polygon (only a clickable one answers) or a point.
    fun clickMarker(marker: Marker) = markerClickListener?.onMarkerClick(marker)

    fun clickPolygon(polygon: Polygon) {
        if (polygon.isClickable) polygonClickListener?.onPolygonClick(polygon)
    }

    fun clickMap(latLng: LatLng) {
        mapClickListener?.onMapClick(latLng)
    }

    fun interface OnMarkerClickListener {
        /**
         * True when the click is handled.
         */
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnPolygonClickListener {
        fun onPolygonClick(polygon: Polygon)
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val target: LatLng)

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng)

    /**
     * The stand-in has no screen size, so it only centres on the bounds.
     */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds.center)
}
