/*
 * Finds a category by id among those CategoryHelper lists for a state, or returns null.
 */
package appstate

import io.zaltalia.rdr2map.model.Category
import store.CategoryHelper

object CategoryFinder {
    fun find(state: AppState, id: Int): Category? =
        CategoryHelper.getCategories(state).firstOrNull { it.id == id }
}
