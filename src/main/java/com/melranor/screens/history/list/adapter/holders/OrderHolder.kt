/*
 * Displays one order row. The four text views are looked up once when the holder is built. bind
 * then sets each one from a UniversalOrder, with a localized label in front of the value, and
 * hides the status and date views when those fields are null. A click passes the bound order to
 * the OrderClickListener.
 */
package com.melranor.screens.history.list.adapter.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.screens.history.list.OrderClickListener
import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor8166.app.R

internal class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val idTextView: TextView = itemView.findViewById(R.id.idTextView)
    private val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
    private val sumTextView: TextView = itemView.findViewById(R.id.sumTextView)
    private val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)

    fun bind(order: UniversalOrder?, listener: OrderClickListener) {
        // A null placeholder leaves the text and click handler from the previous bind unchanged.
        order ?: return

        idTextView.text = getOrderIdString(order.id)
        sumTextView.text = getOrderSumString(order.payment?.totalCost)
        // Visibility is set in both branches because a recycled holder keeps whatever the last
        // bind left.
        if (order.status == null) {
            statusTextView.visibility = View.GONE
        } else {
            statusTextView.text = order.status
            statusTextView.visibility = View.VISIBLE
        }

        if (order.date == null) {
            dateTextView.visibility = View.GONE
        } else {
            dateTextView.text = "${itemView.context.getString(R.string.date_order)} ${order.date}"
            dateTextView.visibility = View.VISIBLE
        }
        // The listener is set again on every bind so that a click reports the order now shown, not
        // an earlier one from this recycled view.
        itemView.setOnClickListener { listener.onOrderClick(order) }
    }

    /**
     * A null id is interpolated as the text "null" after the label.
     */
    private fun getOrderIdString(id: String?) = "${itemView.context.getString(R.string.order_number_x)} $id"

    /**
     * For a sum of 12.5 this gives the label, a space and "12.5"; a null sum also prints as
     * "null".
     */
    private fun getOrderSumString(sum: Double?) = "${itemView.context.getString(R.string.sum_order)} $sum"
}
