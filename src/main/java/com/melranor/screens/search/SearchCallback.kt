/*
 * Actions that the search adapter passes to its title and total rows.
 */
package com.melranor.screens.search

interface SearchCallback {
    fun onSearch(request: String?)
    fun onReplaceRequest(request: String?)
    fun onDeleteRequests()
}
