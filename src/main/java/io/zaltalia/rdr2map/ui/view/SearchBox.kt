/*
 * Passes the box's input to two listeners that the owner sets: MenuListener gets clicks on the
 * menu and profile icons, and SearchListener gets searches. The search key sends the trimmed text,
 * and the clear button sends onSearchCleared; both hide the keyboard first. Until a listener is
 * set, its events are dropped.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.utils.SearchListener
import io.zaltalia.rdr2map.utils.hideKeyboard

/**
 * The search field with the menu button before it and the profile button after it. Searching with
 * an empty field or the clear button ends the search.
 */
class SearchBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val menuIcon: ImageView
    val userIcon: ImageView
    private val queryInput: EditText
    private var menuListener: MenuListener? = null
    private var searchListener: SearchListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_box, this, true)
        menuIcon = findViewById(R.id.search_menu_icon)
        userIcon = findViewById(R.id.search_user_icon)
        queryInput = findViewById(R.id.search_query)
        menuIcon.setOnClickListener { menuListener?.onMenuClicked() }
        userIcon.setOnClickListener { menuListener?.onProfileClicked() }
        findViewById<ImageView>(R.id.search_clear).setOnClickListener {
            queryInput.setText("")
            queryInput.hideKeyboard()
            searchListener?.onSearchCleared()
        }
        queryInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed, so a field of only spaces counts as empty and ends the
                // search, as the clear button does.
                val query = queryInput.text.toString().trim()
                queryInput.hideKeyboard()
                if (query.isEmpty()) searchListener?.onSearchCleared() else searchListener?.onSearch(query)
                // Returning true consumes the search action; any other action returns false, so
                // the editor handles it itself.
                true
            } else {
                false
            }
        }
    }

    fun setMenuListener(listener: MenuListener) {
        menuListener = listener
    }

    fun setSearchListener(listener: SearchListener) {
        searchListener = listener
    }

    interface MenuListener {
        fun onMenuClicked()

        fun onProfileClicked()
    }
}
