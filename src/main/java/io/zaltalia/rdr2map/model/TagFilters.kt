package io.zaltalia.rdr2map.model

/**
 * Tag -> shown; a location with a tag mapped to false is hidden.
 */
data class TagFilters(val filterMap: Map<String, Boolean>)
