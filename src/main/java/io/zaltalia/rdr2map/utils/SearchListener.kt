/*
 * Callback for a search query being entered or cleared.
 */
package io.zaltalia.rdr2map.utils

interface SearchListener {
    fun onSearch(query: String)

    fun onSearchCleared()
}
