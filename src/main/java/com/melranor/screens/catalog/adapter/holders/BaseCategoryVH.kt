/*
 * Binds a category row. It sets the title and a click listener that opens that category by id and
 * title, then loads the icon through Glide. The icon is circle-cropped only for round categories
 * and fitted to centre otherwise. Subclasses can reuse baseBind for the title and click handling.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melranor.GlideApp
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.CategoryItem
import com.melranor.screens.catalog.item.Type
import com.melranor8166.app.R

open class BaseCategoryVH(itemView: View, private val handler: Handler? = null, private val appInfo: AppInfo) :
    BaseVH(itemView) {
    protected val titleTextView: TextView?
    protected val iconImageView: ImageView?


    init {
        // Layouts differ, and a view missing from one gives null here. The bind code then skips
        // that view.
        titleTextView = itemView.findViewById(R.id.titleTextView)
        iconImageView = itemView.findViewById(R.id.iconImageView)
    }

    /**
     * The item must be a CategoryItem or null. Any other item fails the cast.
     */
    open fun bind(item: BaseItem?, type: Int) {
        val categoryItem = item as CategoryItem?
        baseBind(categoryItem)
        iconImageView?.let {
            GlideApp.with(itemView.context).load(categoryItem?.iconUrl)
                .run {
                    // This is the same flag check the adapter uses to choose TYPE_CATEGORY_ROUND,
                    // so only those rows get circleCropTransform.
                    if (!appInfo.isShowCategoryDescription
                            && !appInfo.isShowCategoryItemsCount && type == Type.TYPE_CATEGORY_ROUND)
                        apply(RequestOptions.circleCropTransform())
                    else fitCenter()
                }
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(it)
        }
    }

    protected fun baseBind(categoryItem: CategoryItem?) {
        // The listener is replaced on every bind, so a recycled row opens its current category. A
        // null item passes a null id and title.
        itemView.setOnClickListener(OpenCatalogClickListener(categoryItem?.id, categoryItem?.title, handler))
        titleTextView?.text = categoryItem?.title
    }

}
