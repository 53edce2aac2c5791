// Stand-ins for Google's tile overlay, its options and tile providers; no tile is ever fetched.
package com.google.android.gms.maps.model

import java.net.URL

class TileOverlay(val tileProvider: TileProvider?)

class TileOverlayOptions {
    internal var tileProvider: TileProvider? = null

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
}

interface TileProvider

abstract class UrlTileProvider(width: Int, height: Int) : TileProvider {
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): URL?
}
