/*
 * A saved set of category ids kept under a title.
 */
package io.zaltalia.rdr2map.model

data class Preset(
    val id: Int,
    val title: String,
    val categoryIds: List<Int> = emptyList()
)
