/*
 * Shows a list of Region items in a RecyclerView. Each row is inflated from holder_region and
 * shows the region's full title. Each row also gets a click listener built from its region and the
 * adapter's isShowDialog flag. setRegions replaces the whole list and triggers a full rebind.
 */
package com.melranor.screens.region.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.api.serializable_items.Region
import com.melranor.screens.region.RegionClickListener
import com.melranor8166.app.R

class ChooseRegionAdapter(private val isShowDialog: Boolean) :
    RecyclerView.Adapter<ChooseRegionAdapter.ChooseRegionViewHolder>() {

    /**
     * Rows owned by the adapter. setRegions is the only writer, so rows change only through it and
     * only as a whole.
     */
    private val regions: MutableList<Region> = mutableListOf()

    fun setRegions(regions: List<Region>) {
        // Clearing before addAll makes each call a full replacement rather than an append. An
        // empty input leaves no rows.
        this.regions.clear()
        this.regions.addAll(regions)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseRegionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_region, parent, false)
        return ChooseRegionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChooseRegionViewHolder, position: Int) {
        val region = getRegion(position)
        region?.let { it ->
            holder.textView?.text = it.fullTitle
            holder.itemView.setOnClickListener(
                RegionClickListener(region, isShowDialog)
            )
        }
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    /**
     * Returns null for any position outside 0 until size. For example, position 3 with three
     * regions gives null, so onBindViewHolder skips binding instead of throwing.
     */
    private fun getRegion(position: Int): Region? {
        return if (position in 0 until regions.size) {
            regions[position]
        } else null
    }

    inner class ChooseRegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(R.id.region_title_text_view)
    }
}
