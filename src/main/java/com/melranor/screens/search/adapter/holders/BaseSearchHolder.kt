/*
 * Common empty base type for the search list's view holders, adding nothing to
 * RecyclerView.ViewHolder.
 */
package com.melranor.screens.search.adapter.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
