/*
 * Each event goes out as a single info line through Timber, prefixed "Analytics event:"; the user
 * id is logged on its own line.
 */
package io.zaltalia.rdr2map.utils

import timber.log.Timber

/**
 * Usage events, written to the log.
 */
object Analytics {
    fun setup() = logEvent("session setup")

    fun setUserId(id: Int) = Timber.i("Analytics user: %d", id)

    fun logNoteAdded() = logEvent("note added")

    fun logPresetSaved() = logEvent("preset saved")

    fun logSearch(query: String) = logEvent("search: $query")

    fun logEvent(name: String) = Timber.i("Analytics event: %s", name)
}
