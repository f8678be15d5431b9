/*
 * Binds a product card. The order is title, stepper and tags, then price, then a click listener
 * that receives the full list and this row's position, then the icon loaded through Glide.
 * Subclasses can call baseBind and bindPrice on their own. Views missing from a layout come back
 * null from findViewById and are skipped.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.Stepper
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.custom_views.listeners.StepperCountListener
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.custom_views.tags.TagLayout
import com.melranor.custom_views.tags.TagProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.text.CurrencyUtil
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R

open class BaseProductVH(
    itemView: View,
    private val handler: Handler? = null,
    private val navigationListener: CatalogBottomNavigationListener? = null,
    private val cartListener: CartListener? = null,
    private val appInfo: AppInfo,
    private val configProvider: ConfigProvider
) : BaseVH(itemView) {
    protected val titleTextView: TextView?
    private val stepperView: Stepper?
    protected val icon: ImageView?
    private val costTextView: TextView?
    private val oldCostTextView: TextView?
    private val tagLayout: TagLayout?

    init {
        titleTextView = itemView.findViewById(R.id.titleTextView)
        icon = itemView.findViewById(R.id.icon)
        costTextView = itemView.findViewById(R.id.cost)
        oldCostTextView = itemView.findViewById(R.id.oldCost)
        tagLayout = itemView.findViewById(R.id.tagLayout)
        stepperView = itemView.findViewById(R.id.stepperView)
    }

    /**
     * The item must be a BaseProduct or null.
     */
    open fun bind(item: BaseItem?, items: List<BaseItem?>?, position: Int) {
        val productItem = item as BaseProduct?
        baseBind(productItem)
        bindPrice(productItem)
        // Gets the whole list and the position, not just this item.
        itemView.setOnClickListener(OpenCatalogClickListener(items, position, handler))
        icon?.let {
            GlideApp.with(itemView.context)
                .load(productItem?.iconUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(it)
        }
    }

    protected fun baseBind(productItem: BaseProduct?) {
        titleTextView?.text = productItem?.title
        if (stepperView != null) {
            //Если нет параметров для отображения степпера, скрываем его
            if (!appInfo.isShowStepper && productItem?.type != 8 && productItem?.type != 7 || productItem == null) {
                stepperView.visibility = View.GONE
            } else {
                // The null case took the first branch, so productItem is non-null here. The
                // stepper starts from the product's current count.
                stepperView.setStepperParams(productItem.count)
                // The listener is replaced on each bind so that changes go to the product now
                // shown.
                stepperView.setOnValueChangeListener(StepperCountListener(productItem, navigationListener))
                stepperView.setCartListener(cartListener)
                stepperView.visibility = View.VISIBLE
            }
        }

        if (tagLayout != null) {
            TagProvider.addTags(itemView.context, tagLayout, productItem?.tags)
        }
    }

    /**
     * isCart defaults to false and is passed unchanged to the formatter for the main price.
     */
    protected fun bindPrice(productItem: BaseProduct?, isCart: Boolean = false) {
        if (appInfo.isShowPrices && productItem != null) {
            val priceD = productItem.priceD
            costTextView?.text = CurrencyUtil.getFormattedSum(
                configProvider,
                priceD, !productItem.hasOldPrice(),
                isCart
            )
            // The old price is shown struck through whenever oldCost is non-null, and it is
            // formatted from oldPriceD.
            if (productItem.oldCost != null) {
                oldCostTextView?.visibility = View.VISIBLE
                oldCostTextView?.text = SpannableUtils.strikethroughString(
                    CurrencyUtil.getFormattedSum(
                        configProvider,
                        productItem.oldPriceD
                    )
                )
            } else {
                oldCostTextView?.visibility = View.GONE
            }
        } else {
            costTextView?.visibility = View.GONE
            oldCostTextView?.visibility = View.GONE
        }
    }

    protected fun bindAdditionals(productItem: BaseProduct?) {}
}
