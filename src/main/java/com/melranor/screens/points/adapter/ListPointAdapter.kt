/*
 * Shows Point items in a RecyclerView, inflating holder_point rows and handing each item, the
 * Glide request manager and the isId flag to ListPointViewHolder.bind.
 */
package com.melranor.screens.points.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.melranor.GlideRequests
import com.melranor.api.serializable_items.points.Point
import com.melranor8166.app.R

class ListPointAdapter(private val glideRequests: GlideRequests, private val isId: Boolean) :
    ListAdapter<Point, ListPointViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Point>() {
            // Items match by properties.id, so a Point with null properties throws here.
            override fun areItemsTheSame(point: Point, other: Point): Boolean {
                return point.properties!!.id == other.properties!!.id
            }

            // Always false, so every matched item is rebound whenever a new list is submitted.
            override fun areContentsTheSame(point: Point, other: Point): Boolean {
                return false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListPointViewHolder =
        ListPointViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_point, parent, false)
        )

    override fun onBindViewHolder(holder: ListPointViewHolder, position: Int) {
        holder.bind(getItem(position), glideRequests, isId)
    }
}
