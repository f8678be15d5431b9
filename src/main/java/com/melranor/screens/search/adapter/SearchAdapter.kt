/*
 * Shows search items of four SearchType kinds in a RecyclerView, with DiffUtil working out the
 * changes between submitted lists. Each item's SearchType ordinal serves as its view type.
 * onCreateViewHolder maps the ordinal back to choose a layout and holder, and onBindViewHolder
 * switches on the same type to cast and bind. Title and total rows receive the SearchCallback,
 * while product rows receive the config provider and a shared Handler.
 */
package com.melranor.screens.search.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.melranor.configModel.ConfigProvider
import com.melranor.screens.catalog.item.search.BaseSearchItem
import com.melranor.screens.catalog.item.search.SearchProductsItem
import com.melranor.screens.catalog.item.search.SearchResultsItem
import com.melranor.screens.catalog.item.search.SearchTitleItem
import com.melranor.screens.catalog.item.search.SearchType
import com.melranor.screens.catalog.item.search.SearchType.ALL_RESULTS
import com.melranor.screens.catalog.item.search.SearchType.PREDICTED_REQUESTS
import com.melranor.screens.catalog.item.search.SearchType.PREVIOUS_SEARCH
import com.melranor.screens.catalog.item.search.SearchType.RECOMMENDED_PRODUCTS
import com.melranor.screens.search.SearchCallback
import com.melranor.screens.search.adapter.holders.BaseSearchHolder
import com.melranor.screens.search.adapter.holders.ProductHolder
import com.melranor.screens.search.adapter.holders.SearchTitleHolder
import com.melranor.screens.search.adapter.holders.TotalSearchHolder
import com.melranor8166.app.R

class SearchAdapter(private val callback: SearchCallback, private val configProvider: ConfigProvider) : ListAdapter<BaseSearchItem, BaseSearchHolder>(
    DIFF_CALLBACK
) {

    /**
     * This Handler is tied to the Looper of the thread that builds the adapter, and it is shared
     * by every ProductHolder bind.
     */
    private val handler: Handler = Handler()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSearchHolder {
        val type = getType(viewType)
        when (type) {
            // PREVIOUS_SEARCH and PREDICTED_REQUESTS share one holder. RECOMMENDED_PRODUCTS
            // inflates the same holder_search layout into a different holder.
            PREVIOUS_SEARCH, PREDICTED_REQUESTS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_search, parent, false)
                return SearchTitleHolder(view)
            }
            RECOMMENDED_PRODUCTS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_search, parent, false)
                return ProductHolder(view)
            }
            ALL_RESULTS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_search_total, parent, false)
                return TotalSearchHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseSearchHolder, position: Int) {
        val item = getItem(position)
        when (item.type) {
            // The holder cast matches because the holder was created for this same type. The item
            // cast uses as?, so an item of another class is bound as null.
            PREVIOUS_SEARCH, PREDICTED_REQUESTS ->
                (holder as SearchTitleHolder).bind(item as? SearchTitleItem, callback)
            RECOMMENDED_PRODUCTS ->
                (holder as ProductHolder).bind(item as? SearchProductsItem, configProvider, handler)
            ALL_RESULTS ->
                (holder as TotalSearchHolder).bind(item as? SearchResultsItem, callback)
        }
    }

    private fun getType(ordinal: Int): SearchType {
        // View types only come from getItemViewType, so every ordinal here indexes a valid
        // SearchType.
        return SearchType.values()[ordinal]
    }

    companion object {

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<BaseSearchItem> = object : DiffUtil.ItemCallback<BaseSearchItem>() {
            override fun areItemsTheSame(oldItem: BaseSearchItem, newItem: BaseSearchItem): Boolean {
                // Matching on type alone means any two items of the same SearchType count as the
                // same row.
                return oldItem.type == newItem.type
            }

            override fun areContentsTheSame(oldItem: BaseSearchItem, newItem: BaseSearchItem): Boolean {
                // Returning false marks every matched item as changed, so each new list rebinds
                // all kept rows even when their data is equal.
                return false
            }
        }
    }
}
