/*
 * Holds app-wide identifiers and feature flags, plus overridable hooks that build the map
 * controller, react to loaded game data and build the map launch intent. One instance is kept in
 * the companion, so set must be called before get, because reading an unset lateinit property
 * throws.
 */
package mapconfig

import android.content.Context
import android.content.Intent
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.MapRenderer

open class AppConfig(
    val mapVersion: Int,
    val proUpgradeSku: String,
    val promoCode: String? = null,
    val apiBaseUrl: String = "https://maps.example",
    val freeMapsEnabled: Boolean = false,
    val proEnabled: Boolean = false,
    val mapHintsEnabled: Boolean = false,
    val adsEnabled: Boolean = false,
    val offlineEnabled: Boolean = false,
    val debugEnabled: Boolean = false,
    val analyticsEnabled: Boolean = false
) {
    /**
     * By default, wraps the given remote map info in a MapRenderer; subclasses may return another
     * MapManager.
     */
    open fun createController(mapConfig: RemoteMapInfo): MapManager {
        return MapRenderer(mapConfig)
    }

    /**
     * Does nothing by default.
     */
    open fun onGameDataLoaded(gameData: GameData) {}

    open fun createIntent(context: Context): Intent {
        return Intent(context, MapActivity::class.java)
    }

    open val saveButtonEnabled: Boolean = false
    open val layersEnabled: Boolean = false

    /**
     * productId and gameId are read-only aliases of proUpgradeSku and mapVersion.
     */
    val productId: String
        get() = proUpgradeSku

    val gameId: Int
        get() = mapVersion

    companion object {
        private lateinit var current: AppConfig

        /**
         * The config App set when it started.
         */
        fun get(): AppConfig = current

        fun set(config: AppConfig) {
            current = config
        }
    }
}
