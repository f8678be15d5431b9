/*
 * Common ViewHolder base, so the adapter can hold every catalog holder as one type.
 */
package com.melranor.screens.catalog.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView)
