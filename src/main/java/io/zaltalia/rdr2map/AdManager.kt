package io.zaltalia.rdr2map

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Stand-in for the ad service, which can't be had here: an ad is a plain labelled view. Nothing is
 * fetched; an ad view shows its label once the service was started (AdLoader) on this launch.
 */
class AdManager {
    var started = false
        private set

    fun start() {
        started = true
    }

    fun createAdView(activity: Activity): View = TextView(activity).apply {
        gravity = Gravity.CENTER
        minHeight = (50 * resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }

    fun loadAd(view: View) {
        if (started) (view as TextView).text = "Ad"
    }

    fun destroyAdView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
