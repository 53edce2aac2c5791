/*
 * Builds the drawer from the store's current state: a header with the username and a register
 * button for guests, then a switch for each category and a row for each preset. Nothing here
 * listens to the store, so callers must call refreshHeader or refreshCategories after a change.
 * Switch and preset clicks go through MapManager, which dispatches to the store. Each refresh
 * rebuilds the lists from scratch.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.map.dialog.SavePresetDialog
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.model.Preset
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.ToastUtils
import store.AppStore
import store.CategoryHelper

/**
 * The left drawer: the account, the current map's categories, each switchable, and the saved
 * presets.
 */
class NavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val accountView: TextView
    private val registerButton: View
    private val categoriesView: LinearLayout
    private val presetsView: LinearLayout
    private var selectedCategoryId: Int? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_navigation, this, true)
        accountView = findViewById(R.id.nav_account)
        registerButton = findViewById(R.id.nav_register_button)
        categoriesView = findViewById(R.id.nav_categories)
        presetsView = findViewById(R.id.nav_presets)
        registerButton.setOnClickListener { (context as MapActivity).showRegistrationDialog() }
        findViewById<View>(R.id.nav_save_preset_button).setOnClickListener {
            SavePresetDialog.newInstance().show((context as MapActivity).supportFragmentManager, SavePresetDialog.TAG)
        }
        // Both refreshes read AppStore during inflation, so the store must be ready before this
        // view is created.
        refreshHeader()
        refreshCategories()
    }

    fun refreshHeader() {
        val state = AppStore.store().state
        accountView.text = state.user.username
        // The register button shows only while the account holds no user; the header shows
        // state.user's name either way.
        registerButton.visibility = if (state.account.user == null) VISIBLE else GONE
    }

    fun refreshCategories() {
        val state = AppStore.store().state
        // Removes the old switches first, so repeated calls don't stack up rows.
        categoriesView.removeAllViews()
        CategoryHelper.getCategories(state).forEach { category ->
            categoriesView.addView(SwitchCompat(context).apply {
                text = category.title
                setPadding(0, ToastUtils.dp(8), 0, ToastUtils.dp(8))
                // isChecked is set before the listener is attached, so filling in the current
                // state dispatches no visibility change.
                isChecked = category.isEnabled
                // Highlights the row chosen through setSelectedCategory; every other row keeps the
                // default background.
                if (category.id == selectedCategoryId) {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.selected_background))
                }
                // MapManager.getInstance needs a map to have been selected; the switches change
                // only at the next refreshCategories.
                setOnCheckedChangeListener { _, checked ->
                    MapManager.getInstance().setCategoriesVisible(setOf(category.id), checked)
                }
            })
        }
        presetsView.removeAllViews()
        state.presets().all().forEach { preset ->
            presetsView.addView(TextView(context).apply {
                text = preset.title
                setPadding(0, ToastUtils.dp(12), 0, ToastUtils.dp(12))
                setOnClickListener { showPreset(preset) }
            })
        }
    }

    fun setSelectedCategory(categoryId: Int) {
        selectedCategoryId = categoryId
        refreshCategories()
    }

    /**
     * Shows only the preset's categories.
     */
    private fun showPreset(preset: Preset) {
        // Hiding every category first leaves exactly the preset's categories shown; a preset with
        // no ids hides them all.
        MapManager.getInstance().setAllCategoriesVisible(false)
        MapManager.getInstance().setCategoriesVisible(preset.categoryIds.toSet(), true)
        // Rebuilds the rows from the state as it reads after both dispatches.
        refreshCategories()
    }
}
