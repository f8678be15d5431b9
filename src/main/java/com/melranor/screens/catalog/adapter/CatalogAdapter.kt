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
import com.melranor.utils.Logger
import com.melranor8166.app.R

// View types: 1-4 categories, 5-9 and 11 products, 10 placeholder, 12 image
class CatalogAdapter(
        private val configProvider: ConfigProvider,
        private val listener: CatalogBottomNavigationListener? = null
) : PagedListAdapter<BaseItem, BaseVH>(BaseItemDiff.DIFF_CALLBACK) {

    var cartListener: CartListener? = null
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = SpanLookup()

    private val relatedItems = ArrayList<BaseItem>()
    private val appInfo: AppInfo

    init {
        appInfo = configProvider.config.settings.appInfo
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.let {
            // Order matters: hidden images win, so type 1 becomes 3 even when description and
            // count are also hidden.
            return if (!appInfo.isShowCategoryImage && it.type == 1) {
                3
            } else if (it.type == 11) {
                getCardType()
            } else if (!appInfo.isShowCategoryDescription && !appInfo.isShowCategoryItemsCount && it.type == 1) {
                4
            } else {
                it.type
            }
        } ?: getCardType()
    }

    override fun getItemId(position: Int): Long {
        return try {
            val item = getItem(position)
            val key = item?.id
            // Missing items or ids map to -1; an exception from the lookup is logged and also
            // gives -1.
            key?.toLong() ?: -1
        } catch (ex: Exception) {
            Logger.d(TAG, ex.message)
            -1
        }
    }

    /**
     * Each type from getItemViewType needs a case here; any other value throws.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (type) {
            1 -> CategoryVH(inflater.inflate(R.layout.holder_category_singe_line, viewGroup, false), handler, appInfo)
            3 -> CategoryVH(inflater.inflate(R.layout.holder_category_list, viewGroup, false), handler, appInfo)
            2 -> BaseCategoryVH(inflater.inflate(R.layout.holder_category_small, viewGroup, false), handler, appInfo)
            4 -> BaseCategoryVH(inflater.inflate(R.layout.holder_categoty_item_round, viewGroup, false), handler, appInfo)
            5 -> ProductVH(inflater.inflate(R.layout.holder_product, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            6, 11 -> ProductVH(inflater.inflate(R.layout.holder_product_compact, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            7 -> ProductExtraLargeVH(inflater.inflate(R.layout.holder_product_extra_large, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            8 -> ProductLargeVH(inflater.inflate(R.layout.holder_product_large, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            9 -> BaseProductVH(inflater.inflate(R.layout.holder_product_small, viewGroup, false), handler, listener, cartListener, appInfo, configProvider)
            10 -> PlaceholderVH(inflater.inflate(R.layout.holder_placeholder, viewGroup, false), configProvider)
            12 -> ImageVH(inflater.inflate(R.layout.view_image_checkout, viewGroup, false), handler)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(vh: BaseVH, position: Int) {
        // The type is recomputed here so that settings-driven remaps, such as 1 to 3 or 4, match
        // the holder cast below.
        val viewType = getItemViewType(position)
        val item = getItem(position)

        when (viewType) {
            1, 3 -> (vh as CategoryVH).bind(item, viewType)
            2, 4 -> (vh as BaseCategoryVH).bind(item, viewType)
            5, 6, 11 -> (vh as ProductVH).bind(item, currentList?.snapshot()?.toList(), position)
            7 -> (vh as ProductExtraLargeVH).bind(item, currentList?.snapshot()?.toList(), position)
            8 -> (vh as ProductLargeVH).bind(item)
            9 -> (vh as BaseProductVH).bind(item, currentList?.snapshot()?.toList(), position)
            10 -> (vh as PlaceholderVH).bind(relatedItems)
            12 -> (vh as ImageVH).bind(item, currentList?.snapshot()?.toList(), position)
        }
    }

    /**
     * A full refresh is forced because the diff ignores type, so it would not see items switching
     * layout. Null slots are skipped.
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
         * With a span count of 2, compact products sit two per row and every other type fills a
         * whole row.
         */
        override fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                6,
                11 -> 1
                else -> 2
            }
        }
    }

    /**
     * With large cards enabled this gives 5 (full row); otherwise it gives 6 (compact, one span).
     */
    private fun getCardType(): Int {
        return if (appInfo.showLargeCardsInCatalog) 5 else 6
    }

    companion object {
        private const val TAG ="CatalogAdapter"
    }

    /**
     * Handler() binds to the constructing thread's Looper, so the adapter must be created on a
     * thread that has one.
     */
    private val handler = Handler()
}
