/*
 * Actions for loading the maps, setting the user, and choosing what the map shows. The visibility
 * actions add or remove the given ids from the current sets rather than replacing them. Reducer
 * reads only filterMap from SetTagFilters.
 */
package store

import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.User
import mapconfig.RemoteMapInfo

sealed class AppActions : Action {
    data class SetTagFilters(val filterMap: Map<String, Boolean>, val keys: Set<String>) : AppActions()
    data class MapsLoaded(val gameData: GameData, val maps: List<RemoteMapInfo>, val selectedMapId: Int) : AppActions()
    data class SetUser(val user: User?) : AppActions()
    data class SetCategoriesVisible(val categoryIds: Set<Int>, val visible: Boolean) : AppActions()
    data class SetAllCategoriesVisible(val visible: Boolean) : AppActions()
    data class SetLocationsVisible(val locationIds: Set<Int>, val visible: Boolean) : AppActions()
}
