/*
 * The selected map's config; first throws when no map matches regionId.
 */
package store

import io.zaltalia.rdr2map.model.RemoteMapConfig

object LayerHelper {
    fun getCurrentMap(state: AppState): RemoteMapConfig =
        state.maps.first { it.id == state.map.regionId }.remoteMapConfig
}
