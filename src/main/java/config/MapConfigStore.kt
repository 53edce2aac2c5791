/*
 * Hands loaded game data to the current AppConfig and keeps that data's renderer mode. isLoaded
 * turns true only after load has run, and one shared instance serves the whole process.
 */
package config

import android.content.Context
import android.content.Intent
import io.zaltalia.rdr2map.model.GameData

/**
 * The config App set, once the game data has reached it.
 */
class MapConfigStore {
    var isLoaded = false
        private set
    private var rendererMode = 0

    fun load(gameData: GameData) {
        AppConfig.get().onGameDataLoaded(gameData)
        rendererMode = gameData.rendererMode
        isLoaded = true
    }

    fun rendererMode(): Int = rendererMode

    fun mapIntent(context: Context): Intent = AppConfig.get().createIntent(context)

    companion object {
        val instance = MapConfigStore()
    }
}
