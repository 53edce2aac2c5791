/*
 * Holds the location ids that the search endpoint returns for a query.
 */
package io.zaltalia.rdr2map.backend.api.response

data class SearchResult(val locationIds: List<Int>)
