/*
 * Turns each action into a new AppState by copying only the part that changes, so the previous
 * state object is left as it was. Actions it does not know return the same state. Note actions go
 * through withNotes. MapsLoaded rebuilds the account and map parts from the game data.
 */
package store

import android.util.SparseArray
import appstate.MapAction
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note

object Reducer {
    /**
     * Worked examples: with enabled ids {1,2}, SetCategoriesVisible({2,3}, true) gives {1,2,3},
     * and with false it gives {1}. PresetSaved drops any preset with the same id and appends the
     * new one, so a re-saved preset moves to the end. SetAllCategoriesVisible also clears
     * shownLocationIds. UpdateNote with an unknown id leaves the list unchanged. AddNote does not
     * check for a duplicate id.
     */
    fun reduce(state: AppState, action: Action): AppState = when (action) {
        is Actions.AddNote -> state.withNotes(state.account.notes + action.note)
        is Actions.UpdateNote -> state.withNotes(state.account.notes.map { if (it.id == action.note.id) action.note else it })
        is StoreAction.DeleteNoteAction -> state.withNotes(state.account.notes.filter { it.id != action.note.id })
        is Actions.PresetSaved -> state.copy(presets = PresetList(state.presets.items.filter { it.id != action.preset.id } + action.preset))
        // A new categoryIds list tells the user panel to recount.
        is StoreAction.ResetProgressAction -> state.copy(account = state.account.copy(
            foundIds = state.account.foundIds - action.ids.toSet(), categoryIds = state.account.categoryIds.toList()))
        is MapAction.ToggleNotes -> state.copy(map = state.map.copy(showNotes = action.show))
        is MapAction.ToggleFound -> state.copy(map = state.map.copy(showFound = action.show))
        is AppActions.SetTagFilters -> state.copy(map = state.map.copy(tagFilters = action.filterMap))
        is AppActions.SetUser -> state.copy(account = state.account.copy(user = action.user))
        is AppActions.SetCategoriesVisible -> state.copy(map = state.map.copy(enabledCategoryIds =
            if (action.visible) state.map.enabledCategoryIds + action.categoryIds else state.map.enabledCategoryIds - action.categoryIds))
        is AppActions.SetAllCategoriesVisible -> state.copy(map = state.map.copy(shownLocationIds = emptySet(), enabledCategoryIds =
            if (action.visible) state.map.categories.map { it.id }.toSet() else emptySet()))
        is AppActions.SetLocationsVisible -> state.copy(map = state.map.copy(shownLocationIds =
            if (action.visible) state.map.shownLocationIds + action.locationIds else state.map.shownLocationIds - action.locationIds))
        is AppActions.MapsLoaded -> mapsLoaded(state, action)
        else -> state
    }

    /**
     * Replaces only account.notes and keeps the rest of the account.
     */
    private fun AppState.withNotes(notes: List<Note>) = copy(account = account.copy(notes = notes))

    /**
     * Keeps the user, the toggles and the tag filters; everything else comes from the game data,
     * narrowed to the selected map, with all its categories shown.
     */
    private fun mapsLoaded(state: AppState, action: AppActions.MapsLoaded): AppState {
        val game = action.gameData
        // Only the selected map's categories and locations are kept; those of other maps are
        // dropped.
        val categories = game.categories.filter { it.mapId == action.selectedMapId }
        val locations = game.locations.filter { it.mapId == action.selectedMapId }
        // Sized to the location count and keyed by id, so a later location with the same id
        // replaces an earlier one.
        val sparse = SparseArray<Location>(locations.size)
        locations.forEach { sparse.put(it.id, it) }
        // Found ids for locations not on this map are dropped: found {1,6,40} with map locations
        // {1,6,7} gives {1,6}. Notes and presets are replaced, not merged, and every category
        // starts out enabled.
        return state.copy(
            ready = true,
            maps = action.maps,
            account = state.account.copy(
                categoryIds = categories.map { it.id },
                notes = game.notes,
                foundIds = game.foundLocationIds.filter { sparse[it] != null }.toSet()
            ),
            map = state.map.copy(
                regionId = action.selectedMapId,
                categories = categories,
                enabledCategoryIds = categories.map { it.id }.toSet(),
                locations = sparse,
                locationIds = locations.map { it.id },
                shownLocationIds = emptySet()
            ),
            presets = PresetList(game.presets)
        )
    }
}
