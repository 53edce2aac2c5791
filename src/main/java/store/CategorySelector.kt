/*
 * The selected map's enabled categories, in map order.
 */
package store

import io.zaltalia.rdr2map.model.Category

object CategorySelector {
    fun selectedCategories(state: AppState): List<Category> =
        CategoryHelper.getCategories(state).filter { it.isEnabled }
}
