/*
 * Shows the account dialogs and opens the system app settings. The dialog code casts the context
 * to MapActivity, so it must be called with that activity.
 */
package io.zaltalia.rdr2map.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import io.zaltalia.rdr2map.ui.MapActivity

object Navigator {
    fun showProUpgrade(context: Context) {
        AlertHelper.showUpgradeDialog(context as MapActivity, "Upgrade your account to PRO for unlimited notes and no ads!")
    }

    /**
     * Progress is reset only by the positive button; Cancel just closes the dialog.
     */
    fun showFoundMenu(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Found locations")
            .setMessage("Mark every location as not found?")
            .setPositiveButton("Reset all progress") { _, _ -> (context as MapActivity).resetAllProgress() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The system's settings page for this app.
     */
    fun openSettingsScreen(activity: AppCompatActivity) {
        // A "package" URI carrying this app's package name selects its details page.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
