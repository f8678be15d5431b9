/*
 * Common holder base that lets the adapter cast each row's holder.
 */
package com.melranor.screens.account.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FieldHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
