/*
 * Common base type that lets the adapter hold every order row holder.
 */
package com.melranor.screens.history.common.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseOrderHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
