/*
 * Fills a scrolling ChipGroup with one chip per CategoryItem and adjusts the padding of the list
 * view beneath it. updateSubcategories is the only public entry: a null or empty list hides the
 * chip strip, while any other list makes setChips rebuild the group from scratch. setChips uses
 * getChip to inflate either an image chip or a plain text chip, then gives each chip a click
 * listener and its item id as tag.
 */
package com.melranor.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.melranor.GlideRequests
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.listeners.ChipClickListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.CategoryItem
import com.melranor8166.app.R

object ChipUtils {

    fun updateSubcategories(
        recyclerView: View,
        chipGroup: ChipGroup,
        chipGroupScroll: View,
        subcategoryItems: List<BaseItem>?,
        imageChip: Boolean,
        chipClickListener: ChipClickListener? = null,
        clickListener: View.OnClickListener? = null,
        glideRequests: GlideRequests? = null
    ) {
        // Bottom padding of 64dp applies in both branches; top padding stays 0 while chips are
        // shown and becomes 8dp only in hideChips.
        recyclerView.setPadding(0,0,0, ValuesUtils.dpToPx(64))
        if (subcategoryItems.isNullOrEmpty()) {
            hideChips(recyclerView, chipGroupScroll)
            return
        }
        setChips(
            chipGroup,
            chipGroupScroll,
            subcategoryItems,
            imageChip,
            chipClickListener,
            clickListener,
            glideRequests
        )
    }

    private fun setChips(
        chipGroup: ChipGroup,
        chipGroupScroll: View,
        subcategoryItems: List<BaseItem>,
        imageChip: Boolean,
        chipListener: ChipClickListener?,
        clickListener: View.OnClickListener?,
        glideRequests: GlideRequests?
    ) {
        // Clearing first makes repeated calls replace the chips instead of appending duplicates.
        chipGroup.removeAllViews()
        subcategoryItems.forEach {
            // Items of other BaseItem types are skipped without a chip.
            if (it is CategoryItem) {
                val chip = getChip(chipGroup, it, glideRequests, imageChip)
                // A supplied clickListener is shared by every chip; without one, each chip gets
                // its own OpenCatalogClickListener built from that item's id and title.
                chip.setOnClickListener(clickListener ?: OpenCatalogClickListener(it.id, it.title, chipListener))
                chip.tag = it.id
                chipGroup.addView(chip)
            }
        }
        if (imageChip) {
            // The value is in pixels and widens the gap only for image chips.
            chipGroup.setChipSpacingHorizontal(40)
        }
        chipGroupScroll.visibility = View.VISIBLE
    }

    private fun getChip(
        chipGroup: ChipGroup,
        categoryItem: CategoryItem,
        glideRequests: GlideRequests?,
        imageChip: Boolean
    ): View {
        val layoutInflater: LayoutInflater = LayoutInflater.from(chipGroup.context)
        return if(imageChip){
            // Inflated without attaching so the group's layout params apply; setChips adds it to
            // the group afterwards.
            val chip = layoutInflater.inflate(R.layout.view_chip_with_image, chipGroup, false)
            val textView: TextView = chip.findViewById(com.melranor.reference.R.id.textView)
            textView.text = categoryItem.title
            // With no GlideRequests nothing is loaded into the image view; otherwise the icon is
            // loaded cropped to a circle.
            glideRequests?.load(categoryItem.iconUrl)
                ?.apply(RequestOptions.circleCropTransform())
                ?.into(
                    chip.findViewById<ImageView>(com.melranor.reference.R.id.imageView)
                )
            chip
        }else {
            val chip =
                layoutInflater.inflate(R.layout.view_chip_characteristic, chipGroup, false) as Chip
            chip.text = categoryItem.title
            chip
        }
    }

    private fun hideChips(
        productsListRecyclerView: View,
        chipGroupScroll: View
    ) {
        chipGroupScroll.visibility = View.GONE
        productsListRecyclerView.setPadding(0, ValuesUtils.dpToPx(8),0, ValuesUtils.dpToPx(64))
    }
}
