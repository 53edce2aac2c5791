package io.zaltalia.rdr2map

import android.app.Application
import android.content.Context
import mapconfig.AppConfig
import timber.log.Timber

class App : Application() {
    val adManager = AdManager()

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        // A run on this machine points the app at a local API through this setting.
        val apiBaseUrl = System.getProperty(API_BASE_URL_PROPERTY)
        AppConfig.set(if (apiBaseUrl == null) MapAppConfig() else MapAppConfig(apiBaseUrl))
    }

    /**
     * This app's config: game 1, upgraded by one in-app product, with switchable map layers.
     */
    private class MapAppConfig : AppConfig {
        constructor() : super(GAME_ID, PRO_UPGRADE_SKU)
        constructor(apiBaseUrl: String) : super(GAME_ID, PRO_UPGRADE_SKU, apiBaseUrl = apiBaseUrl)

        override val layersEnabled = true
    }

    companion object {
        const val API_BASE_URL_PROPERTY = "rdr2map.apiBaseUrl"
        private const val GAME_ID = 1
        private const val PRO_UPGRADE_SKU = "pro_upgrade"

        lateinit var appContext: Context
        private lateinit var instance: App

        fun get(): App = instance
    }
}
