/*
 * Shows an order's date, delivery type and payment type in three text views that are looked up
 * once at construction. bind copies the strings unchanged from an info item, and a null item
 * blanks all three.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.View
import android.widget.TextView
import com.melranor.screens.history.common.adapter.items.OrderInfoItem
import com.melranor8166.app.R

class InfoOrderHolder constructor(itemView: View) : BaseOrderHolder(itemView) {
    private val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
    private val deliveryTextView: TextView = itemView.findViewById(R.id.deliveryTextView)
    private val paymentTextView: TextView = itemView.findViewById(R.id.paymentTextView)

    fun bind(item: OrderInfoItem?) {
        dateTextView.text = item?.date
        deliveryTextView.text = item?.deliveryType
        paymentTextView.text = item?.paymentType
    }
}
