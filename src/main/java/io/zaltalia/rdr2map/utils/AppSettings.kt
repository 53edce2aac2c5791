package io.zaltalia.rdr2map.utils

import android.content.Context
import io.zaltalia.rdr2map.App

/**
 * The user's settings, kept in SharedPreferences so they outlive a restart.
 */
class AppSettings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    val hasSelectedMap: Boolean
        get() = prefs.contains(SELECTED_MAP_ID)

    var selectedMapId: Int
        get() = prefs.getInt(SELECTED_MAP_ID, 0)
        set(value) = prefs.edit().putInt(SELECTED_MAP_ID, value).apply()

    /** The signed-in user's token; null for a guest. */
    var sessionToken: String?
        get() = prefs.getString(SESSION_TOKEN, null)
        set(value) = prefs.edit().putString(SESSION_TOKEN, value).apply()

    var launchCount: Int
        get() = prefs.getInt(LAUNCH_COUNT, 0)
        set(value) = prefs.edit().putInt(LAUNCH_COUNT, value).apply()

    /** When the app was first launched, or when the prompt was last put off; 0 until then. */
    var promptSince: Long
        get() = prefs.getLong(PROMPT_SINCE, 0)
        set(value) = prefs.edit().putLong(PROMPT_SINCE, value).apply()

    var promptShown: Boolean
        get() = prefs.getBoolean(PROMPT_SHOWN, false)
        set(value) = prefs.edit().putBoolean(PROMPT_SHOWN, value).apply()

    companion object {
        private const val SELECTED_MAP_ID = "selected_map_id"
        private const val SESSION_TOKEN = "session_token"
        private const val LAUNCH_COUNT = "launch_count"
        private const val PROMPT_SINCE = "prompt_since"
        private const val PROMPT_SHOWN = "prompt_shown"

        val instance: AppSettings
            get() = AppSettings(App.appContext)
    }
}
