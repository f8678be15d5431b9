/*
 * Binds a feed block as a horizontal carousel nested inside the outer list, plus an optional title
 * and a "more" link. Each bind builds a fresh CatalogListAdapter over the shared view pool and
 * fills a local items list from the block's products or categories, setting a type number on each
 * item. For offers blocks, the click handler on the more view captures that same list and opens
 * the catalog screen with it. Scrolling the carousel freezes the parent RecyclerView until the
 * carousel is idle again.
 */
package com.melranor.screens.main.adapter.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.annimon.stream.Stream
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.catalog.CatalogFragment
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.main.item.Type
import com.melranor.utils.Logger
import com.melranor8166.app.R
import ru.terrakok.cicerone.Router

class PlaceholderVH(itemView: View) : BaseVH(itemView) {
    private val innerRecyclerView: RecyclerView = itemView.findViewById(R.id.inner_recycler_view)
    private val innerTextView: TextView = itemView.findViewById(R.id.inner_items_text_view)
    private val moreTextView: TextView = itemView.findViewById(R.id.more_text_view)
    /**
     * The router is read from the application instance once, when the holder is constructed.
     */
    private val router: Router = ReferenceApplication.getInstance().router


    fun bindPlaceholder(
        baseBlock: BaseBlock?,
        viewPool: RecyclerView.RecycledViewPool,
        configProvider: ConfigProvider,
        cartListener: CartListener?,
        parentRecyclerView: RecyclerView
    ) {
        // The more view's click handler captures this list, so it sees exactly the items gathered
        // during this bind.
        val items = mutableListOf<BaseItem>()

        // Only a null title hides the view; an empty title leaves it visible and blank.
        if (baseBlock?.blockParams?.title != null) {
            innerTextView.text = baseBlock.blockParams?.title
            innerTextView.visibility = View.VISIBLE
        } else {
            innerTextView.visibility = View.GONE
        }

        // Sharing the pool lets all nested carousels reuse each other's item views.
        innerRecyclerView.setRecycledViewPool(viewPool)

        val adapter = CatalogListAdapter(configProvider, null)
        adapter.cartListener = cartListener
        innerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        innerRecyclerView.adapter = adapter
        innerRecyclerView.setHasFixedSize(true)
        innerRecyclerView.isNestedScrollingEnabled = false
        // Freeze the outer list while the inner carousel is being scrolled
        innerRecyclerView.clearOnScrollListeners()
        innerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging and settling both freeze the parent; only the idle state unfreezes it.
                parentRecyclerView.setLayoutFrozen(newState != RecyclerView.SCROLL_STATE_IDLE)
            }
        })
        // These reset every bind so a reused holder does not keep a link or handler from an offers
        // block.
        moreTextView.visibility = View.GONE
        moreTextView.setOnClickListener(null)
        if (baseBlock?.blockType === Type.OFFERS_FEED) {
            baseBlock.productItems?.let {
                Stream.of(it).forEach { product ->
                    product.type = 9
                    try {
                        // Spaces are stripped before parsing, so "1 250" becomes 1250.0. A cost
                        // that still fails to parse is logged and leaves priceD unchanged, and the
                        // product is still listed.
                        product.cost?.let { cost ->
                            product.priceD = cost.replace(" ".toRegex(), "").toDouble()
                        }
                    } catch (e: NumberFormatException) {
                        Logger.e("Banner", e.message)
                    }
                }
                items.addAll(it)

            }

            // Only the offers branch shows this view and gives it a click handler.
            moreTextView.visibility = View.VISIBLE

            moreTextView.setOnClickListener {
                items.size.let {
                    // The capacity is sized to the item count, and each item gets type 6 before
                    // being added in order.
                    val arrayList = ArrayList<BaseItem>(it)
                    Stream.of(items).forEach { item ->
                        item.type = 6
                        arrayList.add(item)
                    }
                    router.navigateTo(CiceroneScreens.CatalogScreen(CatalogFragment.fragmentBundle(arrayList)))
                }
            }
        } else if (baseBlock?.blockType === Type.CATEGORIES_FEED) {
            // Category blocks set type 2 on each item and keep the more view hidden.
            baseBlock.categoryItems?.let {
                for (item in it) {
                    item.type = 2
                }
                items.addAll(it)
            }
        }

        // A null block, another block type, or a null product/category list submits an empty list.
        adapter.submitList(items)
    }

    companion object {
        private const val TAG = "Banner"
    }
}
