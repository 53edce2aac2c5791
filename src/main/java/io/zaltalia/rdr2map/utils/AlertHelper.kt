/*
 * Shows the upgrade prompt, whose Upgrade button starts MapActivity's purchase, and opens a mail
 * app addressed to support with a given subject.
 */
package io.zaltalia.rdr2map.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import io.zaltalia.rdr2map.ui.MapActivity

object AlertHelper {
    fun showUpgradeDialog(activity: MapActivity, message: String) {
        AlertDialog.Builder(activity)
            .setTitle("Upgrade to PRO")
            .setMessage(message)
            .setPositiveButton("Upgrade") { _, _ -> activity.startPurchase() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    fun sendSupportEmail(activity: Activity, subject: String) {
        // If no app handles mailto links, startActivity throws ActivityNotFoundException.
        activity.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@studio.example"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
        )
    }
}
