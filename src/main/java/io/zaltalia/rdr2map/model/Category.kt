package io.zaltalia.rdr2map.model

/**
 * isEnabled comes from the state (store.CategoryHelper), not from the server.
 */
data class Category(
    val id: Int,
    val mapId: Int,
    val title: String,
    val isEnabled: Boolean = false
)
