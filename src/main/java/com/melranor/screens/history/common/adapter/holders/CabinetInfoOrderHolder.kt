/*
 * Fills an order summary row's status and delivery text views, which are looked up once at
 * construction. bind copies both strings from a cabinet info item, and a null item blanks both.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.View
import android.widget.TextView
import com.melranor.screens.history.common.adapter.items.CabinetOrderInfoItem
import com.melranor8166.app.R

class CabinetInfoOrderHolder constructor(itemView: View) : BaseOrderHolder(itemView) {
    private val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)
    private val deliveryTextView: TextView = itemView.findViewById(R.id.deliveryTextView)

    fun bind(item: CabinetOrderInfoItem?) {
        statusTextView.text = item?.status
        deliveryTextView.text = item?.delivery
    }
}
