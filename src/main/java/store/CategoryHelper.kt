package store

import io.zaltalia.rdr2map.model.Category

object CategoryHelper {
    /**
     * The selected map's categories, each enabled when it is shown.
     */
    fun getCategories(state: AppState): List<Category> =
        state.map.categories.map { it.copy(isEnabled = it.id in state.map.enabledCategoryIds) }
}
