/*
 * Fills a search-result section with a title and one inflated product row per SearchProduct. bind
 * empties the container first, then getProductView builds each row: a circle-cropped Glide image,
 * the formatted current price, a struck-through old price when one exists, and a click listener
 * that opens the catalog item through the shared Handler. The app-wide isShowPrices setting can
 * then hide both prices.
 */
package com.melranor.screens.search.adapter.holders

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.screens.catalog.item.search.SearchProduct
import com.melranor.screens.catalog.item.search.SearchProductsItem
import com.melranor.utils.text.CurrencyUtil
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R

class ProductHolder(itemView: View) : BaseSearchHolder(itemView) {
    private val itemsLayout = itemView.findViewById<ViewGroup>(R.id.itemsLayout)
    private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)

    fun bind(item: SearchProductsItem?, configProvider: ConfigProvider, handler: Handler) {
        titleTextView?.text = item?.title

        val inflater = LayoutInflater.from(itemsLayout.context)

        // Recycled holders still hold the rows from an earlier bind, so without this the rows
        // would pile up.
        itemsLayout.removeAllViews()

        // A null item or null list leaves the container empty.
        item?.items?.forEach {
            itemsLayout.addView(getProductView(inflater, it, configProvider, handler))
        }
    }

    private fun getProductView(inflater: LayoutInflater, item: SearchProduct, configProvider: ConfigProvider, handler: Handler): View {
        // Inflating with a null parent drops the layout params set on the row's root view, so
        // addView applies the container's default params instead.
        val view = inflater.inflate(R.layout.view_product_search, null)
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val costTextView = view.findViewById<TextView>(R.id.costTextView)
        val oldCostTextView = view.findViewById<TextView>(R.id.oldCostTextView)
        val productTitleTextView = view.findViewById<TextView>(R.id.productTitleTextView)

        GlideApp.with(itemView)
                .load(item.image)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)

        costTextView?.text = CurrencyUtil.getFormattedSum(configProvider, item.price)
        // This reads the application's own provider, not the configProvider parameter.
        val showPrices = ReferenceApplication.getInstance().configProvider.config.settings.appInfo.isShowPrices
        val oldPrice = item.oldPrice
        // A null oldPrice hides the view, and any other value is shown formatted and struck
        // through.
        if (oldPrice == null) {
            oldCostTextView?.visibility = View.GONE
        } else {
            oldCostTextView?.text = SpannableUtils.strikethroughString(CurrencyUtil.getFormattedSum(configProvider, oldPrice))
            oldCostTextView?.visibility = View.VISIBLE
        }
        // This runs after the old-price branch, so hidden prices win even when an old price was
        // just made visible.
        if (!showPrices) {
            costTextView?.visibility = View.GONE
            oldCostTextView?.visibility = View.GONE
        }
        productTitleTextView?.text = item.title

        view.setOnClickListener(OpenCatalogClickListener(item.id, handler))

        return view
    }
}
