package store

import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note

object LocationSelector {
    /**
     * A location shows when one of its categories is shown or it was shown by itself, unless it is
     * found while found ones are hidden, or one of its tags is filtered out.
     */
    fun visibleLocations(state: AppState): List<Location> {
        val map = state.map
        return (0 until map.locations.size()).map { map.locations.valueAt(it) }.filter { location ->
            (location.categoryIds.any { it in map.enabledCategoryIds } || location.id in map.shownLocationIds) &&
                (map.showFound || location.id !in state.account.foundIds) &&
                location.tags.none { map.tagFilters[it] == false }
        }
    }

    fun visibleNotes(state: AppState): List<Note> =
        if (state.map.showNotes) state.account.notes else emptyList()
}
