package io.zaltalia.rdr2map.utils

import android.app.Activity
import io.zaltalia.rdr2map.App

object AdLoader {
    /**
     * Starts the ad service; ad views made from then on show an ad.
     */
    fun load(activity: Activity) {
        App.get().adManager.start()
    }
}
