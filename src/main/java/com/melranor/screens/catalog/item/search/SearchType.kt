/*
 * The four kinds of search list entries; each BaseSearchItem carries one as its type.
 */
package com.melranor.screens.catalog.item.search

enum class SearchType {
    ALL_RESULTS, RECOMMENDED_PRODUCTS, PREVIOUS_SEARCH, PREDICTED_REQUESTS
}
