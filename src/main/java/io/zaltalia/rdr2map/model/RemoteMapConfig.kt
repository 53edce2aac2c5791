/*
 * Describes one map from the server: its access flags and its tile layers, each layer a name and a
 * URL.
 */
package io.zaltalia.rdr2map.model

/**
 * The server's record of one map.
 */
data class RemoteMapConfig(
    val id: Int,
    val title: String,
    val url: String,
    val isPremium: Boolean? = null,
    val free: Boolean? = null,
    val trial: Boolean? = null,
    val tileSet: TileSet = TileSet()
)

data class TileSet(val layers: List<TileLayer> = emptyList())

data class TileLayer(val name: String, val url: String)
