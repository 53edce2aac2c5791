/*
 * A user's map note; it is Serializable so it can travel in an Intent or Bundle.
 */
package io.zaltalia.rdr2map.model

import java.io.Serializable

data class Note(
    val id: String,
    val title: String,
    val description: String?,
    val colorHex: String?,
    val latitude: Double,
    val longitude: Double
) : Serializable
