/*
 * Row holding a repeat button; bind sets a click handler that calls the listener's onOrderRepeate
 * and replaces any handler from an earlier bind.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.View
import android.widget.Button

import com.melranor.screens.history.common.OrderRepeateListener
import com.melranor8166.app.R

class RepeatOrderHolder(itemView: View) : BaseOrderHolder(itemView) {

    private val repeatButton: Button = itemView.findViewById(R.id.repeatButton)

    fun bind(listener: OrderRepeateListener) {
        repeatButton.setOnClickListener { listener.onOrderRepeate() }
    }
}
