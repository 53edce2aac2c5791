package io.zaltalia.rdr2map.model

/**
 * Everything the server gives for one game; notes, presets and found ids belong to the user who
 * asked, and are empty for a guest.
 */
data class GameData(
    val maps: List<RemoteMapConfig> = emptyList(),
    val categories: List<Category> = emptyList(),
    val locations: List<Location> = emptyList(),
    val notes: List<Note> = emptyList(),
    val presets: List<Preset> = emptyList(),
    val foundLocationIds: List<Int> = emptyList(),
    val tagFilters: Map<String, Boolean>? = null,
    val rendererMode: Int = 0
)
