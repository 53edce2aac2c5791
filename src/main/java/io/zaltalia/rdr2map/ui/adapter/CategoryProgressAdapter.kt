/*
 * Binds ProgressItem values to rows of a single layout. A category row sends a reset for its own
 * id to MapActivity, and the footer opens the found menu. Rows are matched by category id and
 * compared with equals, so a changed count rebinds only that row.
 */
package io.zaltalia.rdr2map.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.Navigator
import progress.CategoryProgress
import progress.CategoryProgressFooter
import progress.ProgressItem

/**
 * The user panel's progress list: a row per category with its found count and a reset button,
 * then the footer, which offers to reset all progress. The lists are short, so they are diffed on
 * the calling thread.
 */
class CategoryProgressAdapter : ListAdapter<ProgressItem, CategoryProgressAdapter.ViewHolder>(
    AsyncDifferConfig.Builder(DIFF).setBackgroundThreadExecutor { it.run() }.build()
) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.progress_title)
        val count: TextView = view.findViewById(R.id.progress_count)
        val resetButton: View = view.findViewById(R.id.progress_reset_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_progress, parent, false))

    // Both kinds of item share one view type, so each branch sets every view it uses and resets
    // whatever the other branch may have left on a recycled row.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        when (val item = getItem(position)) {
            is CategoryProgress -> {
                holder.title.text = item.category.title
                holder.count.text = item.foundCount.toString()
                holder.resetButton.visibility = View.VISIBLE
                // The context is cast to MapActivity, so this list must be shown inside that
                // activity.
                holder.resetButton.setOnClickListener { (context as MapActivity).resetCategoryProgress(item.category.id) }
                holder.itemView.setOnClickListener(null)
            }
            // Matches by equality with CategoryProgressFooter, not by type.
            CategoryProgressFooter -> {
                holder.title.text = "Reset all progress"
                holder.count.text = null
                holder.resetButton.visibility = View.GONE
                holder.itemView.setOnClickListener { Navigator.showFoundMenu(context) }
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ProgressItem>() {
            override fun areItemsTheSame(oldItem: ProgressItem, newItem: ProgressItem) =
                oldItem === newItem || oldItem is CategoryProgress && newItem is CategoryProgress &&
                    oldItem.category.id == newItem.category.id

            // Uses equals, so the items' own equality decides which rows rebind.
            override fun areContentsTheSame(oldItem: ProgressItem, newItem: ProgressItem) = oldItem == newItem
        }
    }
}
