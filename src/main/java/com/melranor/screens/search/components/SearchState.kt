/*
 * The three states a search result display can be in.
 */
package com.melranor.screens.search.components

/**
 * Состояние поиска
 */
enum class SearchState {
    INITIAL,
    EMPTY,
    RESULTS
}
