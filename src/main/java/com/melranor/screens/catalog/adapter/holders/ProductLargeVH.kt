/*
 * Binds a product row. The parent supplies the base binding and the price, and this class adds a
 * round icon, modification chips, a summary of chosen additionals and tags. It also wires the open
 * and delete clicks. The chip group and the additionals text are cleared before being refilled, so
 * a recycled row keeps none of the previous product's entries.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.melranor.GlideApp
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.listeners.DeleteClickListener
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.custom_views.tags.TagLayout
import com.melranor.custom_views.tags.TagProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor8166.app.R

class ProductLargeVH(
    itemView: View,
    private val handler: Handler? = null,
    private val navigationListener: CatalogBottomNavigationListener? = null,
    cartListener: CartListener? = null,
    private val appInfo: AppInfo,
    configProvider: ConfigProvider
) : BaseProductVH(
    itemView,
    handler,
    navigationListener,
    cartListener,
    appInfo,
    configProvider
) {

    private val chipGroup = itemView.findViewById<ChipGroup>(R.id.characteristics_group)
    private val deleteButton = itemView.findViewById<ImageView>(R.id.delete_button)
    private val tagLayout = itemView.findViewById<TagLayout?>(R.id.tagLayout)
    private val additionalsTextView = itemView.findViewById<TextView>(R.id.additionalsTextView)

    /**
     * Overload taking only the item, unlike the parent's bind with list and position; it calls
     * baseBind and bindPrice directly.
     */
    fun bind(item: BaseItem?) {
        val product = item as BaseProduct?
        super.baseBind(product)
        super.bindPrice(product, true)
        // The open listener receives only the product id, which is null when the item is null.
        itemView.setOnClickListener(OpenCatalogClickListener(product?.id, handler))
        GlideApp.with(itemView.context)
            .load(product?.iconUrl)
            .apply(RequestOptions.circleCropTransform())
            .transition(DrawableTransitionOptions.withCrossFade())
            .let {
                // Center crop is added only when the cart image flag is set.
                if (appInfo.isCropCartImage)
                    it.centerCrop()
                else
                    it
            }
            .also { request -> icon?.let { request.into(it) } }

        // Clearing first keeps chips from a previous product out of a recycled row.
        chipGroup.removeAllViews()
        product?.modifications?.also {
            // Splits on newlines and drops only trailing empty entries. For example, "Red\nXL\n"
            // gives ["Red", "XL"], two chips, while an empty line in the middle still yields an
            // empty chip.
            val modificationList = it.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            modificationList.forEach {
                val chip = LayoutInflater.from(itemView.context).inflate(
                    R.layout.view_chip_characteristic,
                    chipGroup,
                    false
                ) as Chip
                chip.setText(it)
                chipGroup.addView(chip)
            }
        }

        // The group list is refreshed from the raw groups text only when that text is not blank.
        if (!product?.additionalsGroups.isNullOrBlank()) {
            product?.updateAdditionalsGroupList()
        }
        // Cleared so that a product without additionals shows nothing from the previous bind.
        additionalsTextView.text = ""
        if (!product?.additionalsGroupsList.isNullOrEmpty()) {
            val builder = StringBuilder()
            product?.additionalsGroupsList?.forEach {
                it.group.additionals.forEach { additional ->
                    if (additional.amount > 0) {
                        builder.apply {
                            append(additional.amount)
                            append("x ")
                            append(additional.title)
                            append("\n")
                        }
                    }
                }
            }
            additionalsTextView.text = builder.toString()
        }

        tagLayout?.also {
            TagProvider.addTags(
                itemView.context,
                it,
                product?.tags
            )
        }

        // The delete listener gets the product and the navigation listener, with a null product
        // when the item was null.
        deleteButton.setOnClickListener(
            DeleteClickListener(product, navigationListener))
    }
}
