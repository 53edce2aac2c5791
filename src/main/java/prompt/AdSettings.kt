package prompt

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import io.zaltalia.rdr2map.utils.AppSettings

/**
 * A one-time prompt shown once the app was launched launchTimes times over at least installDays
 * days. The counters live in AppSettings, so they survive restarts.
 */
class AdSettings private constructor(private val settings: AppSettings) {
    @StringRes private var title = 0
    @StringRes private var message = 0
    private var installDays = 0
    private var launchTimes = 0
    private var remindInterval = 0
    private var showLaterButton = false

    fun setTitle(@StringRes title: Int) = apply { this.title = title }

    fun setMessage(@StringRes message: Int) = apply { this.message = message }

    fun setInstallDays(days: Int) = apply { installDays = days }

    fun setLaunchTimes(times: Int) = apply { launchTimes = times }

    fun setRemindInterval(days: Int) = apply { remindInterval = days }

    fun setShowLaterButton(show: Boolean) = apply { showLaterButton = show }

    /**
     * Counts this launch (the first one also starts the day count) and keeps this configuration
     * for showIfNeeded.
     */
    fun monitor() {
        if (settings.promptSince == 0L) settings.promptSince = System.currentTimeMillis()
        settings.launchCount = settings.launchCount + 1
        current = this
    }

    companion object {
        private const val DAY_MS = 24 * 60 * 60 * 1000L
        private var current: AdSettings? = null

        fun with(activity: Activity) = AdSettings(AppSettings(activity))

        /**
         * Returns whether the prompt was shown.
         */
        fun showIfNeeded(activity: Activity): Boolean {
            val config = current ?: return false
            val settings = AppSettings(activity)
            val days = (System.currentTimeMillis() - settings.promptSince) / DAY_MS
            if (settings.promptShown || settings.launchCount < config.launchTimes || days < config.installDays) {
                return false
            }
            val builder = AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton("OK") { _, _ -> settings.promptShown = true }
            if (config.showLaterButton) {
                // Moves the start back so that the day count is met again after remindInterval days.
                builder.setNegativeButton("Later") { _, _ ->
                    settings.promptSince = System.currentTimeMillis() - (config.installDays - config.remindInterval) * DAY_MS
                }
            }
            builder.show()
            return true
        }
    }
}
