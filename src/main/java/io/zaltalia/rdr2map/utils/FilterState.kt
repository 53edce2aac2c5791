package io.zaltalia.rdr2map.utils

import io.zaltalia.rdr2map.model.TagFilters

/**
 * The game's tag filters as loaded: none, or the TagFilters in value.
 */
sealed class FilterState(val value: Any?)

object NoFilter : FilterState(null)

class TagFilter(filters: TagFilters) : FilterState(filters)
