/*
 * Binds a category card: the parent's baseBind fills the shared views, then this class loads the
 * icon and shows or hides the description and the item count according to flags on the AppInfo
 * passed in. The count arrives as a string, is parsed to an int and turned into a plural phrase.
 * The count text and firstView always share one visibility.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.melranor.GlideApp
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.getQuantityString
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.CategoryItem
import com.melranor8166.app.R

class CategoryVH(
    itemView: View,
    handler: Handler? = null,
    private val appInfo: AppInfo
) : BaseCategoryVH(itemView, handler, appInfo) {

    private val descriptionTextView: TextView? = itemView.findViewById(R.id.descriptionTextView)
    private val countTextView: TextView? = itemView.findViewById(R.id.countTextView)
    private val firstView: View? = itemView.findViewById(R.id.firstVew)

    override fun bind(item: BaseItem?, type: Int) {
        // Unchecked cast: a non-null item that is not a CategoryItem throws ClassCastException
        // here.
        item as CategoryItem?
        super.baseBind(item)
        iconImageView?.apply {
            GlideApp.with(itemView.context)
                .load(item?.iconUrl)
                .let { if (appInfo.isCropCategoryImage) it.centerCrop() else it }
                .into(iconImageView)
        }

        if (appInfo.isShowCategoryDescription) {
            descriptionTextView?.text = item?.description
            descriptionTextView?.visibility = View.VISIBLE
        } else {
            descriptionTextView?.visibility = View.GONE
        }

        item?.itemCount?.also {
            // parseInt throws NumberFormatException for non-numeric text. For example, "3" becomes
            // 3 and selects the plural form for 3. The phrase is built even when the flag below
            // hides it.
            val itemCount = Integer.parseInt(it)
            val context = itemView.context
            val quantityString = context.getQuantityString(R.plurals.shop_items_category_card, itemCount)
            if (appInfo.isShowCategoryItemsCount) {
                countTextView?.text = quantityString
                countTextView?.visibility = View.VISIBLE
                firstView?.visibility = View.VISIBLE
            } else {
                countTextView?.visibility = View.GONE
                firstView?.visibility = View.GONE
            }
        } ?: run {
            countTextView?.visibility = View.GONE
            firstView?.visibility = View.GONE
        }



    }

}
