/*
 * A row holder whose clear icon forwards taps to SearchCallback.onDeleteRequests once bound.
 */
package com.melranor.screens.search.adapter.holders

import android.view.View
import android.widget.ImageView

import com.melranor.screens.search.SearchCallback
import com.melranor8166.app.R

class ClearSearchHolder(itemView: View) : BaseSearchHolder(itemView) {
    private val clearImageView = itemView.findViewById<ImageView>(R.id.clearImageView)

    fun bind(callback: SearchCallback) {
        // Each bind replaces the earlier listener, so a recycled row only reaches the latest
        // callback.
        clearImageView.setOnClickListener { callback.onDeleteRequests() }
    }
}
