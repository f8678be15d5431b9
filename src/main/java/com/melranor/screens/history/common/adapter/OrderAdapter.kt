/*
 * Renders one order's details as a list of mixed rows, where each item's type code picks both its
 * layout and its holder. getItemViewType passes that code to RecyclerView. onCreateViewHolder
 * inflates the matching layout. onBindViewHolder casts the holder and the item to the pair for
 * that code and hands over the data, or the constructor's Glide requests, config provider or
 * repeat listener. The DIFF callback decides which rows submitList rebinds, so codes 0 to 5 must
 * mean the same thing in all four places.
 */
package com.melranor.screens.history.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.melranor.GlideRequests
import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.history.common.OrderRepeateListener
import com.melranor.screens.history.common.adapter.holders.BaseOrderHolder
import com.melranor.screens.history.common.adapter.holders.CabinetInfoOrderHolder
import com.melranor.screens.history.common.adapter.holders.ContactsOrderHolder
import com.melranor.screens.history.common.adapter.holders.InfoOrderHolder
import com.melranor.screens.history.common.adapter.holders.ItemOrderHolder
import com.melranor.screens.history.common.adapter.holders.PriceOrderHolder
import com.melranor.screens.history.common.adapter.holders.RepeatOrderHolder
import com.melranor.screens.history.common.adapter.items.BaseOrderItem
import com.melranor.screens.history.common.adapter.items.CabinetOrderInfoItem
import com.melranor.screens.history.common.adapter.items.ContactsOrderItem
import com.melranor.screens.history.common.adapter.items.OrderInfoItem
import com.melranor.screens.history.common.adapter.items.PriceInfoItem
import com.melranor8166.app.R

class OrderAdapter constructor(
        private val configProvider: ConfigProvider,
        private val glideRequests: GlideRequests,
        private val listener: OrderRepeateListener
) : ListAdapter<BaseOrderItem, BaseOrderHolder>(DIFF) {

    // View types: 0 info, 1 cabinet info, 2 order item, 3 price, 4 repeat, 5 contacts
    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<BaseOrderItem>() {

            // A row's identity is its type code alone, so any two rows of the same type count as
            // the same item, even when they show different products.
            override fun areItemsTheSame(oldItem: BaseOrderItem, newItem: BaseOrderItem): Boolean {
                return oldItem.type == newItem.type
            }

            // Each cast below is reached only after areItemsTheSame has matched the type codes, so
            // both items belong to the same branch. A subclass that carries the wrong code would
            // throw ClassCastException here.
            override fun areContentsTheSame(oldItem: BaseOrderItem, newItem: BaseOrderItem): Boolean {
                return when (oldItem.type) {
                    0 -> {
                        val left: OrderInfoItem = oldItem as OrderInfoItem
                        val right: OrderInfoItem = newItem as OrderInfoItem
                        left.date == right.date && left.deliveryType == right.deliveryType && left.paymentType == right.paymentType
                    }
                    1 -> {
                        val left: CabinetOrderInfoItem = oldItem as CabinetOrderInfoItem
                        val right: CabinetOrderInfoItem = newItem as CabinetOrderInfoItem
                        left.status == right.status && left.delivery == right.delivery
                    }
                    2 -> {
                        val left: OrderItem = oldItem as OrderItem
                        val right: OrderItem = newItem as OrderItem
                        // Only count, price and product id are compared, so a change to a
                        // product's title or image alone does not trigger a rebind.
                        left.count == right.count &&
                                left.price == right.price &&
                                left.shopItem?.id == right.shopItem?.id
                    }
                    3 -> {
                        val left: PriceInfoItem = oldItem as PriceInfoItem
                        val right: PriceInfoItem = newItem as PriceInfoItem
                        left.sum == right.sum &&
                                left.delivery == right.delivery &&
                                left.total == right.total
                    }
                    // The repeat row carries no data of its own, since its bind takes only the
                    // listener, so it never counts as changed. The contacts row (type 5) and
                    // unknown codes fall to false and are rebound on every submitList.
                    4 -> true
                    else -> false
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Any code outside 0 to 5 throws here, so every item type code must have a holder in this
     * table.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseOrderHolder {
        with(LayoutInflater.from(parent.context)) {
            return when (type) {
                0 -> InfoOrderHolder(inflate(R.layout.holder_order_info, parent, false))
                1 -> CabinetInfoOrderHolder(inflate(R.layout.holder_order_cabinet_info, parent, false))
                2 -> ItemOrderHolder(inflate(R.layout.holder_order, parent, false))
                3 -> PriceOrderHolder(inflate(R.layout.holder_order_price, parent, false))
                4 -> RepeatOrderHolder(inflate(R.layout.holder_order_repeat, parent, false))
                5 -> ContactsOrderHolder(inflate(R.layout.holder_order_contacts, parent, false))
                else -> throw IllegalArgumentException()
            }
        }
    }

    /**
     * Casting the holder is sound because RecyclerView hands back a holder created for this
     * position's view type. Items use as?, so a mismatched item arrives as null, which every bind
     * accepts and shows as blank.
     */
    override fun onBindViewHolder(holder: BaseOrderHolder, position: Int) {
        val item: BaseOrderItem = getItem(position)
        val type = item.type
        when (type) {
            0 -> (holder as InfoOrderHolder).bind(item as? OrderInfoItem)
            1 -> (holder as CabinetInfoOrderHolder).bind(item as? CabinetOrderInfoItem)
            2 -> (holder as ItemOrderHolder).bind(item as? OrderItem, glideRequests, configProvider)
            3 -> (holder as PriceOrderHolder).bind(item as? PriceInfoItem)
            4 -> (holder as RepeatOrderHolder).bind(listener)
            5 -> (holder as ContactsOrderHolder).bind(item as? ContactsOrderItem)
        }
    }
}
