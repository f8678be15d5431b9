/*
 * Binds a product thumbnail with a crossfaded, center-cropped image and an "x<count>" label, and
 * makes the whole cell open the catalog at this position through the given Handler.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.R
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct

class ImageVH(
    itemView: View,
    private val handler: Handler
) : BaseVH(itemView) {

    private val iconImageView = itemView.findViewById<ImageView>(R.id.icon)
    private val countTextView = itemView.findViewById<TextView>(com.melranor8166.app.R.id.countTextView)

    fun bind(item: BaseItem?, items: List<BaseItem?>?, position: Int) {
        // Safe cast: a non-product item yields null, so Glide gets a null model and the count
        // label keeps whatever text it had.
        val product = item as? BaseProduct
        GlideApp.with(itemView.context)
            .load(product?.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .into(iconImageView)
        product?.also {
            // For example, a count of 2 shows "x2".
            countTextView.text = "x${it.count}"
        }
        // The listener receives the whole list and the position, not just this item.
        itemView.setOnClickListener(OpenCatalogClickListener(items, position, handler))
    }

}
