/*
 * Shows toasts, short by default, and converts dp to pixels with the system density; for example,
 * 10 dp at density 2.75 truncates to 27.
 */
package io.zaltalia.rdr2map.utils

import android.content.Context
import android.content.res.Resources
import android.widget.Toast

object ToastUtils {
    fun show(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, message, duration).show()
    }

    /**
     * Density-independent pixels to pixels.
     */
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()
}
