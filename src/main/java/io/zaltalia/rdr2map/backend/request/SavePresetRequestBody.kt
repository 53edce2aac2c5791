/*
 * The body for AppApi.savePreset, written as JSON by the Moshi converter.
 */
package io.zaltalia.rdr2map.backend.request

data class SavePresetRequestBody(
    val userId: Int,
    val title: String,
    val categoryIds: List<Int>,
    val presetIds: List<Int>
)
