/*
 * Paged RecyclerView adapter for the catalog grid that shows each BaseItem with a holder layout
 * chosen from the item's type and the AppInfo settings. getItemViewType remaps category and
 * favourite items by those settings, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder repeats the same mapping and casts each holder back to the class made for that
 * type. spanSizeLookup reuses the mapping to set each row's width. The Handler, listeners and
 * config are passed into holders only when they are created.
 */
package com.melranor.screens.catalog.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.adapter.holders.BaseCategoryVH
import com.melranor.screens.catalog.adapter.holders.BaseProductVH
import com.melranor.screens.catalog.adapter.holders.BaseVH
import com.melranor.screens.catalog.adapter.holders.CategoryVH
import com.melranor.screens.catalog.adapter.holders.ImageVH
import com.melranor.screens.catalog.adapter.holders.PlaceholderVH
import com.melranor.screens.catalog.adapter.holders.ProductExtraLargeVH
import com.melranor.screens.catalog.adapter.holders.ProductLargeVH
import com.melranor.screens.catalog.adapter.holders.ProductVH
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.Type
import com.melranor.utils.Logger
import com.melranor8166.app.R

// View types: 1-4 categories, 5-9 and 11 products, 10 placeholder, 12 image
class CatalogAdapter(
        private val configProvider: ConfigProvider,
        private val listener: CatalogBottomNavigationListener? = null
) : PagedListAdapter<BaseItem, BaseVH>(BaseItemDiff.DIFF_CALLBACK) {

    /**
     * Read only when a product holder is created, so it must be set before rows appear, because
     * holders made earlier keep whatever value they were given.
     */
    var cartListener: CartListener? = null
    /**
     * Attach this to the GridLayoutManager so that span widths follow the same remapped view types
     * as the layouts.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = SpanLookup()

    private val relatedItems = ArrayList<BaseItem>()
    private val appInfo: AppInfo

    init {
        // Captured once at construction, and every layout and width choice below reads this
        // AppInfo.
        appInfo = configProvider.config.settings.appInfo
    }

    /**
     * Order matters: with category images off, a category always becomes a list row, and it
     * reaches the round check only when images are on. Example: image on, description off, count
     * off gives TYPE_CATEGORY_ROUND. Favourites, and null positions that have not loaded yet, fall
     * back to the configured card type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.let {
            return if (!appInfo.isShowCategoryImage && it.type == Type.TYPE_CATEGORY) {
                Type.TYPE_CATEGORY_LIST
            } else if (it.type == Type.TYPE_FAVOURITE) {
                getCardType()
            } else if (!appInfo.isShowCategoryDescription && !appInfo.isShowCategoryItemsCount && it.type == Type.TYPE_CATEGORY) {
                Type.TYPE_CATEGORY_ROUND
            } else {
                it.type
            }
        } ?: getCardType()
    }

    /**
     * Gives the item's id as a Long, or -1 when the position holds null or getItem throws, in
     * which case the error is only logged.
     */
    override fun getItemId(position: Int): Long {
        return try {
            val item = getItem(position)
            val key = item?.id
            key?.toLong() ?: -1
        } catch (ex: Exception) {
            Logger.d(TAG, ex.message)
            -1
        }
    }

    /**
     * Any type missing from this table throws, so every value getItemViewType can return,
     * including raw item types, must be handled here.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (type) {
            Type.TYPE_CATEGORY -> CategoryVH(inflater.inflate(R.layout.holder_category_singe_line, viewGroup, false), handler, appInfo)
            Type.TYPE_CATEGORY_LIST -> CategoryVH(inflater.inflate(R.layout.holder_category_list, viewGroup, false), handler, appInfo)
            Type.TYPE_CATEGORY_SMALL -> BaseCategoryVH(inflater.inflate(R.layout.holder_category_small, viewGroup, false), handler, appInfo)
            Type.TYPE_CATEGORY_ROUND -> BaseCategoryVH(inflater.inflate(R.layout.holder_categoty_item_round, viewGroup, false), handler, appInfo)
            Type.TYPE_PRODUCT -> ProductVH(inflater.inflate(R.layout.holder_product, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            // Favourites share the compact layout and the ProductVH class.
            Type.TYPE_PRODUCT_COMPACT, Type.TYPE_FAVOURITE -> ProductVH(inflater.inflate(R.layout.holder_product_compact, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            Type.TYPE_PRODUCT_EXTRA_LARGE -> ProductExtraLargeVH(inflater.inflate(R.layout.holder_product_extra_large, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            Type.TYPE_PRODUCT_LARGE -> ProductLargeVH(inflater.inflate(R.layout.holder_product_large, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            Type.TYPE_PRODUCT_SMALL -> BaseProductVH(inflater.inflate(R.layout.holder_product_small, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            Type.TYPE_PLACEHOLDER -> PlaceholderVH(inflater.inflate(R.layout.holder_placeholder, viewGroup, false), configProvider)
            Type.TYPE_IMAGE -> ImageVH(inflater.inflate(R.layout.view_image_checkout, viewGroup, false), handler)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Recomputes the view type so the cast matches the holder class built for it. Most product and
     * image holders also get a fresh list copy of the loaded snapshot plus the position.
     */
    override fun onBindViewHolder(vh: BaseVH, position: Int) {
        val viewType = getItemViewType(position)
        val item = getItem(position)

        when (viewType) {
            Type.TYPE_CATEGORY, Type.TYPE_CATEGORY_LIST -> (vh as CategoryVH).bind(item, viewType)
            Type.TYPE_CATEGORY_SMALL, Type.TYPE_CATEGORY_ROUND -> (vh as BaseCategoryVH).bind(item, viewType)
            Type.TYPE_PRODUCT, Type.TYPE_PRODUCT_COMPACT, Type.TYPE_FAVOURITE -> (vh as ProductVH).bind(item, currentList?.snapshot()?.toList(), position)
            Type.TYPE_PRODUCT_EXTRA_LARGE -> (vh as ProductExtraLargeVH).bind(item, currentList?.snapshot()?.toList(), position)
            Type.TYPE_PRODUCT_LARGE -> (vh as ProductLargeVH).bind(item)
            Type.TYPE_PRODUCT_SMALL -> (vh as BaseProductVH).bind(item, currentList?.snapshot()?.toList(), position)
            Type.TYPE_PLACEHOLDER -> (vh as PlaceholderVH).bind(relatedItems)
            Type.TYPE_IMAGE -> (vh as ImageVH).bind(item, currentList?.snapshot()?.toList(), position)
        }
    }

    /**
     * Items are changed in place, so DiffUtil would see no difference. A full notifyDataSetChanged
     * is needed to rebind and re-measure every row, and null entries for pages that have not
     * loaded are skipped.
     */
    fun changeViewType() {
        super.getCurrentList()?.let {
            for (i in it) {
                if (i != null) {
                    i.changeViewType()
                }
            }
        }
        notifyDataSetChanged()
    }

    private inner class SpanLookup : GridLayoutManager.SpanSizeLookup() {

        /**
         * Compact and favourite cards take one span and every other type takes two. Example: with
         * spanCount 2, compact products sit two per row while categories and large cards fill a
         * whole row.
         */
        override fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                Type.TYPE_PRODUCT_COMPACT,
                Type.TYPE_FAVOURITE -> 1
                else -> 2
            }
        }
    }

    /**
     * The large-cards setting picks the full product layout; otherwise the compact layout is used,
     * which is also one span wide.
     */
    private fun getCardType(): Int {
        return if (appInfo.showLargeCardsInCatalog) Type.TYPE_PRODUCT else Type.TYPE_PRODUCT_COMPACT
    }

    companion object {
        private const val TAG ="CatalogAdapter"
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter, and every holder receives this same instance.
     */
    private val handler = Handler()
}
