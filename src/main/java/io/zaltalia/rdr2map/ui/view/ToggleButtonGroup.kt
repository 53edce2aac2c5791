/*
 * Makes its children act as a single-choice toggle set. A click stores that child's id as
 * selected, repaints every child and reports the id to one listener, and long clicks are handed to
 * the same listener. updateButtonTints gives the selected child the primary color and every other
 * child a transparent background, so each child must be a MaterialButton. setSelection moves the
 * highlight without notifying the listener, while selectButton goes through the click handler and
 * does notify.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.IdRes

import com.google.android.material.button.MaterialButton

import io.zaltalia.rdr2map.R

class ToggleButtonGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: ToggleButtonGroupListener? = null

    /**
     * View.NO_ID until a button is selected, so it matches only children that have no id.
     */
    @IdRes
    private var selectedId = View.NO_ID

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Listeners are attached only to the children present when inflation finishes.
        for (i in 0 until childCount) {
            val button = getChildAt(i)

            button.setOnClickListener {
                selectedId = button.id
                updateButtonTints()

                // The toggle flag is always true, because clicking the selected button again keeps
                // it selected.
                listener?.onButtonChecked(this@ToggleButtonGroup, button.id, true)
            }

            button.setOnLongClickListener {
                // When no listener is set this returns false, so the long click is not consumed.
                listener?.onButtonLongClick(this@ToggleButtonGroup, button.id) ?: false
            }
        }

        // The first paint happens before any selection, so no child with an id is highlighted.
        updateButtonTints()
    }

    fun setOnButtonCheckedListener(listener: ToggleButtonGroupListener) {
        this.listener = listener
    }

    fun selectButton(@IdRes buttonId: Int) {
        // This searches the whole subtree, then runs the same click path a user tap would.
        val button = findViewById<View>(buttonId)
        button.performClick()
    }

    fun setSelection(@IdRes buttonId: Int) {
        // Unlike selectButton, this changes the selection without calling the listener.
        this.selectedId = buttonId
        updateButtonTints()
    }

    fun updateButtonTints() {
        for (i in 0 until childCount) {
            val button = getChildAt(i) as MaterialButton

            if (selectedId == button.id) {
                button.backgroundTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.buttonPrimary))
            } else {
                button.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            }
        }
    }

    interface ToggleButtonGroupListener {
        /**
         * The id reported is the clicked child's view id.
         */
        fun onButtonChecked(group: ToggleButtonGroup, @IdRes id: Int, toggle: Boolean)
        fun onButtonLongClick(group: ToggleButtonGroup, @IdRes id: Int): Boolean
    }
}
