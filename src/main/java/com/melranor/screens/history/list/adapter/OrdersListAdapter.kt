/*
 * Feeds a paged list of UniversalOrder items into a RecyclerView. Each row inflates the cabinet
 * order layout into an OrderHolder, which fills it from the item and sends clicks to the listener
 * given here. The DIFF callback lets the paging library work out which rows changed when a new
 * list arrives.
 */
package com.melranor.screens.history.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melranor.screens.history.list.OrderClickListener
import com.melranor.screens.history.list.adapter.holders.OrderHolder
import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor8166.app.R

internal class OrdersListAdapter(private val listener: OrderClickListener)
    : PagedListAdapter<UniversalOrder, OrderHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder =
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_order_cabinet, parent, false)
                    .let { OrderHolder(it) }

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        // getItem can return null for a placeholder that is not loaded yet, and bind returns early
        // on null.
        holder.bind(getItem(position), listener)
    }

    companion object {

        private val DIFF = object : DiffUtil.ItemCallback<UniversalOrder>() {
            // Two entries are the same row when their ids match, so two orders with null ids also
            // match.
            override fun areItemsTheSame(oldItem: UniversalOrder,
                                         newItem: UniversalOrder): Boolean = oldItem.id == newItem.id

            // Only date, total cost and status are compared, so a change in any other field does
            // not rebind the row, and the holder's click handler keeps the order object it was
            // last bound with.
            override fun areContentsTheSame(oldItem: UniversalOrder,
                                            newItem: UniversalOrder): Boolean =
                    oldItem.date == newItem.date && oldItem.payment?.totalCost == newItem.payment?.totalCost
                            && oldItem.status == newItem.status
        }
    }
}
