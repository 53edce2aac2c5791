/*
 * Note and preset actions; Reducer appends a note, replaces it by id, or upserts a preset.
 */
package store

import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.Preset

sealed class Actions : Action {
    data class AddNote(val note: Note) : Actions()
    data class UpdateNote(val note: Note) : Actions()
    data class PresetSaved(val preset: Preset) : Actions()
}
