package io.zaltalia.rdr2map.model

/**
 * A place on one map. A polygon, when given, is a list of [latitude, longitude] pairs.
 */
data class Location(
    val id: Int,
    val mapId: Int,
    val title: String,
    val description: String? = null,
    val latitude: Double,
    val longitude: Double,
    val categoryIds: List<Int> = emptyList(),
    val tags: List<String> = emptyList(),
    val polygon: List<List<Double>>? = null
) {
    val categoryId: Int?
        get() = categoryIds.firstOrNull()
}
