/*
 * Reset-progress and delete-note actions, handled by the same Reducer.
 */
package store

import io.zaltalia.rdr2map.model.Note

sealed class StoreAction : Action {
    data class ResetProgressAction(val ids: List<Int>) : StoreAction()
    data class DeleteNoteAction(val note: Note) : StoreAction()
}
