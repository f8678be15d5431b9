/*
 * Builds a contacts row by inflating one title-and-value field view for each contact map entry
 * with a non-empty value and adding it to a container. Fields appear in the map's iteration order.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melranor.screens.history.common.adapter.items.ContactsOrderItem
import com.melranor8166.app.R

class ContactsOrderHolder constructor(itemView: View) : BaseOrderHolder(itemView) {
    private val contactsLayout: LinearLayout = itemView.findViewById(R.id.contactsLayout)

    fun bind(item: ContactsOrderItem?) {
        // A recycled holder still holds the fields from its previous bind, and without clearing
        // them the fields would pile up.
        contactsLayout.removeAllViews()
        val inflater = LayoutInflater.from(itemView.context)
        item?.contactMap?.forEach {
            // Blank values are skipped, and a null item or map leaves the container empty.
            if (it.value.isNotEmpty()) {
                val view = inflater.inflate(R.layout.view_contact_field, contactsLayout, false)
                val title = view.findViewById<TextView>(R.id.titleTextView)
                title.text = it.key
                val data = view.findViewById<TextView>(R.id.data_text_view)
                data.text = it.value
                contactsLayout.addView(view)
            }
        }
    }
}
