package store

import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.utils.AppSettings
import mapconfig.RemoteMapInfo

object MapRepository {
    /**
     * Puts the maps and game data in the store, which makes it ready, and remembers the selection.
     */
    fun saveMaps(gameData: GameData, maps: List<RemoteMapInfo>, selectedMapId: Int) {
        AppSettings.instance.selectedMapId = selectedMapId
        AppStore.store().dispatch(AppActions.MapsLoaded(gameData, maps, selectedMapId))
    }
}
