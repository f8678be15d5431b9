/*
 * Holds shared, process-wide catalog and search state; a search counts only when isSearch is set
 * and the query is non-empty.
 */
package com.melranor.screens.catalog.data_source

internal object CatalogLoadData {

    var isSearch: Boolean = false
    var categoryId: String? = "0"

    var searchRequest: String? = ""
    var categoryIdSearch: String = "0"

    fun isQueryNotEmpty(): Boolean = !searchRequest.isNullOrEmpty()
    fun isSearchExist(): Boolean = isSearch && isQueryNotEmpty()

    /**
     * Resets only the search fields; categoryId keeps its value.
     */
    fun clearSearchData() {
        isSearch = false
        searchRequest = ""
        categoryIdSearch = "0"
    }
}
