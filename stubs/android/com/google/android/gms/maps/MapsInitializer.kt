// Stand-in for Google's MapsInitializer: reports at once the renderer asked for.
package com.google.android.gms.maps

import android.content.Context

object MapsInitializer {
    enum class Renderer { LATEST, LEGACY }

    fun initialize(context: Context, renderer: Renderer, callback: OnMapsSdkInitializedCallback) =
        callback.onMapsSdkInitialized(renderer)
}

fun interface OnMapsSdkInitializedCallback {
    fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer)
}
