/*
 * Lists the six states a catalog results list can be in.
 */
package com.melranor.screens.catalog

enum class ResultsType{
    NORMAL, EMPTY, EMPTY_FILTERS, INITIAL_SEARCH, EMPTY_SEARCH, LOADING
}
