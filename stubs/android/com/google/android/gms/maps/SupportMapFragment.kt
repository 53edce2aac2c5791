// Stand-in for Google's map fragment: a plain background, and one in-memory GoogleMap.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(Color.rgb(224, 214, 184)) }

    /**
     * Hands over the map at once.
     */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}
