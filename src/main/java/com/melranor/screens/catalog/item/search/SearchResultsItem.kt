/*
 * Search entry that carries a result count and is always typed ALL_RESULTS.
 */
package com.melranor.screens.catalog.item.search

data class SearchResultsItem(val count: Int) : BaseSearchItem(SearchType.ALL_RESULTS)
