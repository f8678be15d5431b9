/*
 * Titled list of strings whose search type is chosen by the caller, unlike the other entries.
 */
package com.melranor.screens.catalog.item.search

data class SearchTitleItem(
    val searchType: SearchType, val title: String,
    val items: List<String>
) : BaseSearchItem(searchType)
