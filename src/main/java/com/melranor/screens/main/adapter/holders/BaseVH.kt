/*
 * Gives every row holder a no-op detach hook that subclasses can override.
 */
package com.melranor.screens.main.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun onViewDetachedFromWindow() {

    }
}
