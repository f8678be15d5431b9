/*
 * Shows an order's price breakdown in one row: bind takes a PriceInfoItem and fills the sum,
 * delivery and total views, which are looked up once when the holder is built.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.View
import android.widget.TextView

import com.melranor.screens.history.common.adapter.items.PriceInfoItem
import com.melranor8166.app.R

class PriceOrderHolder(itemView: View) : BaseOrderHolder(itemView) {

    private val sumTextView: TextView = itemView.findViewById(R.id.sumTextView)
    private val sumTitleTV: TextView = itemView.findViewById(R.id.tv4)
    private val deliveryTextView: TextView = itemView.findViewById(R.id.delivTextView)
    private val deliveryTitleTV: TextView = itemView.findViewById(R.id.tv5)
    private val totalTextView: TextView = itemView.findViewById(R.id.totalTextView)

    /**
     * A null item is handled as if every field were null: the sum and delivery rows are hidden and
     * the total text is set to null.
     */
    fun bind(item: PriceInfoItem?) = with(item) {
        if (this?.sum == null) {
            sumTextView.visibility = View.GONE
            sumTitleTV.visibility = View.GONE
        } else {
            sumTextView.text = sum
            // Visibility is set back to visible here so that a row hidden by an earlier bind on
            // this holder shows again.
            sumTextView.visibility = View.VISIBLE
            sumTitleTV.visibility = View.VISIBLE
        }

        if (this?.delivery == null) {
            deliveryTextView.visibility = View.GONE
            deliveryTitleTV.visibility = View.GONE
        } else {
            deliveryTextView.text = delivery
            deliveryTextView.visibility = View.VISIBLE
            deliveryTitleTV.visibility = View.VISIBLE
        }

        // Total has no hidden state and is set even when it is null.
        totalTextView.text = this?.total
    }

}
