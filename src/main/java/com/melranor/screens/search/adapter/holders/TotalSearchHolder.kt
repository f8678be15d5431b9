/*
 * Shows a pluralised result count and a button that starts a search through the callback.
 */
package com.melranor.screens.search.adapter.holders

import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.melranor.ext.getQuantityString
import com.melranor.screens.catalog.item.search.SearchResultsItem
import com.melranor.screens.search.SearchCallback
import com.melranor8166.app.R

class TotalSearchHolder(itemView: View) : BaseSearchHolder(itemView) {
    private val textView = itemView.findViewById<TextView>(R.id.textView)
    private val searchButton = itemView.findViewById<MaterialButton>(R.id.searchButton)

    fun bind(item: SearchResultsItem?, callback: SearchCallback) {
        // A null item leaves the text untouched, so a recycled row may keep an earlier count. A
        // null context sets an empty string.
        item?.let {
            textView.text = itemView.context?.getQuantityString(R.plurals.search_results, it.count) ?: ""
        }
        searchButton.setOnClickListener {
            // The button passes null here, while the title holder's taps pass a phrase.
            callback.onSearch(null)
        }
    }
}
