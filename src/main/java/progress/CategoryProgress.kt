package progress

import io.zaltalia.rdr2map.model.Category

/**
 * A row of the user panel's progress list: a category with its found count, or the footer.
 */
sealed class ProgressItem

data class CategoryProgress(val regionId: Int?, val category: Category, val foundCount: Int) : ProgressItem()

object CategoryProgressFooter : ProgressItem()
