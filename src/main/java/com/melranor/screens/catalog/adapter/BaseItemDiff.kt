/*
 * Provides the shared DiffUtil callback, which matches catalog items by id and decides whether a
 * matched item must be rebound.
 */
package com.melranor.screens.catalog.adapter

import androidx.recyclerview.widget.DiffUtil
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct

object BaseItemDiff {

    val DIFF_CALLBACK: DiffUtil.ItemCallback<BaseItem> = object : DiffUtil.ItemCallback<BaseItem>() {
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            // Only a product pair compares its favourite flag, count and priceD, so any other pair
            // with equal ids is treated as unchanged and is not rebound.
            return if (oldItem is BaseProduct && newItem is BaseProduct) {
                (oldItem.isFavourite == newItem.isFavourite &&
                        oldItem.count == newItem.count && oldItem.priceD == newItem.priceD)
            } else {
                true
            }
        }
    }

}
