/*
 * Draws the selected map on a GoogleMap from the store's current state: a URL tile overlay for the
 * chosen layer, a marker for each visible location, clickable polygons for locations that have
 * outlines, and note markers. onMapReady keeps the map, wires the click listeners and draws.
 * redraw clears the map and rebuilds it, so it has to run after every change. Until onMapReady
 * runs, redraw and the camera calls do nothing. switchLayer and redraw share layerIndex.
 */
package io.zaltalia.rdr2map.utils

import android.graphics.Color
import app.map.dialog.AddNoteDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import io.zaltalia.rdr2map.model.Location
import mapconfig.RemoteMapInfo
import mapconfig.ShapeStyle
import store.AppStore
import store.LocationSelector
import java.net.URL

/**
 * Draws the store's visible locations and notes on the map, over the current tile layer, and
 * passes the map's clicks to MapActivity.
 */
class MapRenderer(private val mapConfig: RemoteMapInfo) : MapManager(), OnMapReadyCallback {
    /**
     * Stays null until onMapReady runs; until then redraw returns early and the camera moves are
     * skipped.
     */
    private var map: GoogleMap? = null
    /**
     * Index into tileSet.layers; getOrNull means an index out of range just draws no tile overlay.
     */
    private var layerIndex = 0

    /**
     * Replaced on every redraw, so it only holds the markers of the latest drawing; it stays null
     * until the first redraw that has a map.
     */
    var markerManager: MarkerManager? = null
        private set

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMarkerClickListener { marker ->
            activity?.showMarkerInfo(marker)
            // Returning true consumes the click, so the map skips its default marker behaviour.
            true
        }
        googleMap.setOnPolygonClickListener { activity?.showPolygonInfo(it) }
        googleMap.setOnMapClickListener { position ->
            val activity = activity
            // The flag is cleared before the dialog opens, so only the first map click after it is
            // set opens the note dialog; nothing happens without an activity.
            if (addingNote && activity != null) {
                addingNote = false
                AddNoteDialog.newInstance(position).show(activity.supportFragmentManager, AddNoteDialog.TAG)
            }
        }
        // Draws now, because redraw calls made before the map was ready returned early.
        redraw()
    }

    override fun redraw() {
        val map = map ?: return
        val state = AppStore.store().state
        // Removes the previous overlay, markers and polygons, so each redraw starts empty.
        map.clear()
        val layer = mapConfig.remoteMapConfig.tileSet.layers.getOrNull(layerIndex)
        if (layer != null) {
            // 256-pixel tiles. The template's placeholders are filled per tile, for example
            // "{z}/{x}/{y}" with x=3, y=5, zoom=4 becomes "4/3/5".
            map.addTileOverlay(TileOverlayOptions().tileProvider(object : UrlTileProvider(256, 256) {
                override fun getTileUrl(x: Int, y: Int, zoom: Int) =
                    URL(layer.url.replace("{x}", "$x").replace("{y}", "$y").replace("{z}", "$zoom"))
            }))
        }
        val locations = LocationSelector.visibleLocations(state)
        // Keyed by location id; associate keeps the last marker when an id repeats. Locations with
        // polygons get a marker here too.
        markerManager = MarkerManager(locations.associate { it.id to map.marker(it.latitude, it.longitude, it.title, it) })
        for (location in locations) {
            // Each polygon point is read as [latitude, longitude].
            val points = location.polygon ?: continue
            val id = location.categoryId
            // The style is looked up by categoryId in styles, then altStyles, then the default.
            // Its colour strings must parse with Color.parseColor, which throws on a bad string.
            val style = ShapeStyle.styles[id] ?: ShapeStyle.altStyles[id] ?: ShapeStyle.defaultStyle
            map.addPolygon(
                PolygonOptions()
                    .addAll(points.map { LatLng(it[0], it[1]) })
                    .fillColor(Color.parseColor(style.fillColor))
                    .strokeColor(Color.parseColor(style.strokeColor))
                    .clickable(true)
            ).tag = location
        }
        // Note markers are not put in markerManager, so findMarker only finds locations.
        for (note in LocationSelector.visibleNotes(state)) {
            map.marker(note.latitude, note.longitude, note.title, note)
        }
    }

    /**
     * The tag lets the click handlers get back to the Location or Note.
     */
    private fun GoogleMap.marker(latitude: Double, longitude: Double, title: String, tag: Any) =
        addMarker(MarkerOptions().position(LatLng(latitude, longitude)).title(title)).also { it.tag = tag }

    override fun zoomToLocations(locations: List<Location>) {
        // build() throws if no point was included, so the list must not be empty. The 100 px
        // padding keeps edge markers off the screen border.
        val bounds = LatLngBounds.Builder()
        locations.forEach { bounds.include(LatLng(it.latitude, it.longitude)) }
        map?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
    }

    override fun selectLocation(id: Int) {
        // SparseArray lookup returns null for an unknown id, which then leaves the camera alone.
        val location = AppStore.store().state.map.locations[id] ?: return
        map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
    }

    override fun switchLayer(): String {
        val layers = mapConfig.remoteMapConfig.tileSet.layers
        // Wraps around: with 3 layers, index 2 goes to 0.
        layerIndex = (layerIndex + 1) % layers.size
        redraw()
        return layers[layerIndex].name
    }
}
