/*
 * Opens the configured API base address, or its age-verification page, with a view intent handled
 * by whichever app accepts the URL.
 */
package io.zaltalia.rdr2map.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import mapconfig.AppConfig

/**
 * The website is the API server's own address.
 */
object Navigation {
    fun openWebsite(activity: Activity) = open(activity, AppConfig.get().apiBaseUrl)

    fun openAgeVerification(activity: Activity) = open(activity, AppConfig.get().apiBaseUrl + "/age-verification")

    private fun open(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
