/*
 * Fills the panel from a Location or a Note, or from the tag on a map marker or polygon, through
 * one show method. That method sets the icon, the category line, the title and the description.
 * show always hides the edit button, so only setNote leaves it visible, because it shows the
 * button after calling show. Category titles are looked up in the store's current state.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import appstate.AppStore
import appstate.CategoryFinder
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity

/**
 * The sliding panel's content: the selected location or note. A marker's or polygon's tag is its
 * Location or Note.
 */
class InfoPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val iconView: ImageView
    val categoryView: TextView
    val titleView: TextView
    private val descriptionView: TextView
    private val editButton: View

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_info_panel, this, true)
        iconView = findViewById(R.id.info_icon)
        categoryView = findViewById(R.id.info_category)
        titleView = findViewById(R.id.info_title)
        descriptionView = findViewById(R.id.info_description)
        editButton = findViewById(R.id.info_edit_button)
    }

    fun setLocation(location: Location) {
        // A location with no category id, or with an id that CategoryHelper doesn't list, shows an
        // empty category line.
        val category = location.categoryId?.let { CategoryFinder.find(AppStore.store().state, it) }
        show(android.R.drawable.ic_dialog_map, category?.title, location.title, location.description)
    }

    fun setNote(note: Note) {
        show(android.R.drawable.ic_menu_edit, "Note", note.title, note.description)
        editButton.visibility = VISIBLE
        // The context must be MapActivity; the button opens its note dialog with this note.
        editButton.setOnClickListener { (context as MapActivity).showAddNoteDialog(note) }
    }

    fun setMarker(marker: Marker) = setTagged(marker.tag)

    fun setPolygon(polygon: Polygon) = setTagged(polygon.tag)

    /**
     * A tag of any other type, or a null tag, leaves the panel as it was.
     */
    private fun setTagged(tag: Any?) {
        when (tag) {
            is Location -> setLocation(tag)
            is Note -> setNote(tag)
        }
    }

    /**
     * Empties every text and hides the edit button by way of show.
     */
    fun clear() = show(0, null, null, null)

    private fun show(icon: Int, category: String?, title: String?, description: String?) {
        iconView.setImageResource(icon)
        categoryView.text = category
        titleView.text = title
        descriptionView.text = description
        editButton.visibility = GONE
    }
}
