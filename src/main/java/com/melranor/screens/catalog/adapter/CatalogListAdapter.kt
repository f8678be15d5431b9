/*
 * Supplies catalog rows to a RecyclerView grid. Each BaseItem's type, adjusted by the AppInfo
 * display flags, picks a view type, and that view type picks both a layout and a holder class. The
 * span lookup gives two view types half-width cells and every other type a full row. After each
 * committed list, submitList copies it into items, so that product holders receive the whole list
 * plus their position for click handling. setRelatedItems keeps a second list that only
 * placeholder rows render.
 */
package com.melranor.screens.catalog.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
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

class CatalogListAdapter(
    private val configProvider: ConfigProvider,
    private val listener: CatalogBottomNavigationListener? = null
) :
    ListAdapter<BaseItem, BaseVH>(
        BaseItemDiff.DIFF_CALLBACK
    ) {
    /**
     * Read once at construction, so a later config change does not alter view types or holders
     * already made.
     */
    private val appInfo: AppInfo = configProvider.config.settings.appInfo
    /**
     * Holds the last list committed by submitList and is passed to product and image holders with
     * a position. It can differ from the adapter's current list while a diff is still running.
     */
    private val items = ArrayList<BaseItem?>()
    /**
     * Shown only by the placeholder holder, not by ordinary rows.
     */
    private val relatedItems = ArrayList<BaseItem?>()
    /**
     * Passed to product holders when they are created. Set it before the first rows are built,
     * because existing holders keep the value they were given.
     */
    var cartListener: CartListener? = null

    /**
     * Assign this to the GridLayoutManager, which needs a span count of 2 so that types 6 and 11
     * sit two to a row.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = SpanLookup()

    private inner class SpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val itemViewType = getItemViewType(position)
            // View types 6 and 11 take one span and all others take two. With a span count of 2,
            // that puts two such items side by side.
            return if (itemViewType == 6 || itemViewType == 11) 1 else 2
        }
    }

    /**
     * One Handler is shared by every holder. The no-argument constructor binds it to the Looper of
     * the thread that builds the adapter.
     */
    private val handler = Handler()

    /**
     * Branch order matters. With category images off, a category becomes TYPE_CATEGORY_LIST even
     * when description and count are also off, so it never reaches the round case. A null item
     * maps to TYPE_NULL.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.let {
            when {
                !appInfo.isShowCategoryImage && it.type == Type.TYPE_CATEGORY ->
                    Type.TYPE_CATEGORY_LIST // Режим без изображений
                // Favourites are shown as regular product cards, full or compact depending on
                // showLargeCardsInCatalog.
                it.type == Type.TYPE_FAVOURITE -> if (appInfo.showLargeCardsInCatalog) Type.TYPE_PRODUCT /*Полноценный товар*/ else Type.TYPE_PRODUCT_COMPACT /*Компактный товар*/
                !appInfo.isShowCategoryDescription && !appInfo.isShowCategoryItemsCount && it.type == Type.TYPE_CATEGORY ->
                    Type.TYPE_CATEGORY_ROUND // Круглая категория
                else -> it.type
            }
        } ?: Type.TYPE_NULL
    }

    /**
     * Uses the item's id as a Long. If reading it throws, it logs the message and returns -1.
     */
    override fun getItemId(position: Int): Long {
        return try {
            (getItem(position) as BaseItem).id.toLong()
        } catch (ignored: Exception) {
            Logger.d(Companion.TAG, ignored?.message)
            -1
        }
    }

    override fun submitList(list: List<BaseItem?>?) {
        // The commit callback runs only after ListAdapter has applied the diff, so items matches
        // what is on screen. A null list leaves items empty.
        super.submitList(list) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        // The type here comes from getItemViewType, so mapped types such as TYPE_CATEGORY_LIST and
        // TYPE_CATEGORY_ROUND need their own branches. Any type not listed here throws
        // IllegalArgumentException.
        return when (type) {
            Type.TYPE_CATEGORY -> CategoryVH(
                inflater.inflate(R.layout.holder_category_singe_line, viewGroup, false), handler,
                appInfo
            )
            Type.TYPE_CATEGORY_SMALL -> BaseCategoryVH(
                inflater.inflate(R.layout.holder_category_small, viewGroup, false),
                handler,
                appInfo
            )
            // One holder class serves three types. Only TYPE_PRODUCT gets the full layout, and the
            // other two use the compact one.
            Type.TYPE_PRODUCT, Type.TYPE_PRODUCT_COMPACT, Type.TYPE_FAVOURITE ->
                //11 - тип полноценного или компактного размера
                ProductVH(
                    inflater.inflate(
                            if (type == Type.TYPE_PRODUCT) R.layout.holder_product else R.layout.holder_product_compact,
                        viewGroup, false
                    ), handler, listener, cartListener, appInfo, configProvider
                )
            Type.TYPE_PRODUCT_EXTRA_LARGE -> ProductExtraLargeVH(
                inflater.inflate(R.layout.holder_product_extra_large, viewGroup, false),
                handler,
                listener,
                cartListener,
                appInfo,
                configProvider
            )
            Type.TYPE_PRODUCT_LARGE -> ProductLargeVH(
                inflater.inflate(R.layout.holder_product_large, viewGroup, false),
                handler,
                listener,
                cartListener,
                appInfo,
                configProvider
            )
            Type.TYPE_CATEGORY_LIST -> CategoryVH(
                inflater.inflate(R.layout.holder_category_list, viewGroup, false),
                handler,
                appInfo
            )
            Type.TYPE_CATEGORY_ROUND -> BaseCategoryVH(
                inflater.inflate(R.layout.holder_categoty_item_round, viewGroup, false),
                handler,
                appInfo
            )
            Type.TYPE_PRODUCT_SMALL -> BaseProductVH(
                inflater.inflate(R.layout.holder_product_small, viewGroup, false),
                handler,
                listener,
                cartListener,
                appInfo,
                configProvider
            )
            Type.TYPE_PLACEHOLDER -> PlaceholderVH(
                inflater.inflate(R.layout.holder_placeholder, viewGroup, false),
                configProvider
            )
            Type.TYPE_IMAGE -> ImageVH(
                inflater.inflate(R.layout.view_image_checkout, viewGroup, false), handler
            )
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Recomputes the view type so that each cast matches the holder class onCreateViewHolder made
     * for that same type. A type with no branch is left unbound.
     */
    override fun onBindViewHolder(vh: BaseVH, position: Int) {
        val type = getItemViewType(position)
        val item = getItem(position)
        when (type) {
            Type.TYPE_CATEGORY, Type.TYPE_CATEGORY_LIST -> (vh as CategoryVH).bind(item, type)
            Type.TYPE_PRODUCT_SMALL -> (vh as BaseProductVH).bind(item, items, position)
            Type.TYPE_CATEGORY_SMALL, Type.TYPE_CATEGORY_ROUND -> (vh as BaseCategoryVH).bind(item, type)
            Type.TYPE_PRODUCT, Type.TYPE_PRODUCT_COMPACT, Type.TYPE_FAVOURITE -> (vh as ProductVH).bind(item, items, position)
            Type.TYPE_PRODUCT_EXTRA_LARGE -> (vh as ProductExtraLargeVH).bind(item, items, position)
            // Large product cards get only the item, with no list or position.
            Type.TYPE_PRODUCT_LARGE -> (vh as ProductLargeVH).bind(item)
            // Placeholder rows ignore their own item and render relatedItems instead.
            Type.TYPE_PLACEHOLDER -> (vh as PlaceholderVH).bind(relatedItems)
            Type.TYPE_IMAGE -> (vh as ImageVH).bind(item, items, position)
        }
    }

    /**
     * Copies the list, then refreshes only the last row. The related items therefore appear only
     * when the placeholder is the final item.
     */
    fun setRelatedItems(relatedItems: List<BaseItem?>) {
        this.relatedItems.clear()
        this.relatedItems.addAll(relatedItems)
        notifyItemChanged(itemCount - 1)
    }

    companion object {
        private const val TAG = "CatalogListAdapter"
    }
}
