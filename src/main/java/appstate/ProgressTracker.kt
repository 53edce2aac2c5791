/*
 * Reads the notes and found ids kept under a state's account.
 */
package appstate

import io.zaltalia.rdr2map.model.Note

object ProgressTracker {
    fun notes(state: AppState): List<Note> = state.account.notes

    fun foundIds(state: AppState): Set<Int> = state.account.foundIds
}
