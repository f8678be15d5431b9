/*
 * Shows a horizontal strip of related items nested inside a catalog row, or hides the strip when
 * the list is empty.
 */
package com.melranor.screens.catalog.adapter.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.item.BaseItem
import com.melranor8166.app.R

class PlaceholderVH(itemView: View, private val configProvider: ConfigProvider) : BaseVH(itemView) {

    private val relatedItemsLayout = itemView.findViewById<View>(R.id.inner_items_layout)
    private val relatedRecyclerView = itemView.findViewById<RecyclerView>(R.id.inner_recycler_view)

    fun bind(relatedItems: List<BaseItem?>) {
        if (relatedItems.isEmpty()) {
            relatedItemsLayout.visibility = View.GONE
        } else {
            relatedItemsLayout.visibility = View.VISIBLE
            // A fresh adapter and layout manager are created on every bind, so the nested list is
            // rebuilt each time the holder is reused.
            val adapter = CatalogListAdapter(configProvider = configProvider)
            relatedRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            relatedRecyclerView.adapter = adapter
            // A mutable copy is submitted, so later changes to the caller's list do not reach the
            // adapter through this reference.
            adapter.submitList(relatedItems.toMutableList())
        }
    }
}
