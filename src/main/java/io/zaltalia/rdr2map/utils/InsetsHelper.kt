/*
 * Sets a view's top or bottom margin to an inset value; the view's layout params must be
 * MarginLayoutParams.
 */
package io.zaltalia.rdr2map.utils

import android.view.View
import android.view.ViewGroup

object InsetsHelper {
    fun applyTopInset(view: View, top: Int) = setMargins(view) { it.topMargin = top }

    fun applyBottomInset(view: View, bottom: Int) = setMargins(view) { it.bottomMargin = bottom }

    private fun setMargins(view: View, change: (ViewGroup.MarginLayoutParams) -> Unit) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        change(params)
        // Assigning the params back makes the view request a new layout with the changed margin.
        view.layoutParams = params
    }
}
