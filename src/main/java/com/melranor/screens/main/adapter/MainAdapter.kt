/*
 * Shows a list of BaseBlock items in a RecyclerView, choosing a holder class and layout for each
 * item from its blockType. The view type is the ordinal of that Type value, so creating and
 * binding both index Type.values() with it, and -1 stands for an item with no type. At bind time
 * each holder gets its item plus shared objects the adapter owns: one Handler, one
 * RecycledViewPool, the config provider, the cart listener, the parent list and the Glide
 * requests. Detach events are passed on to the holder so it can react.
 */
package com.melranor.screens.main.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideRequests
import com.melranor.configModel.ConfigProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.main.adapter.holders.BannerVH
import com.melranor.screens.main.adapter.holders.BaseVH
import com.melranor.screens.main.adapter.holders.ButtonVH
import com.melranor.screens.main.adapter.holders.CardVH
import com.melranor.screens.main.adapter.holders.FeedListVH
import com.melranor.screens.main.adapter.holders.OneButtonVH
import com.melranor.screens.main.adapter.holders.PlaceholderVH
import com.melranor.screens.main.adapter.holders.ThreeButtonsVH
import com.melranor.screens.main.adapter.holders.TwoButtonsVH
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.main.item.Type
import com.melranor.utils.Logger
import com.melranor8166.app.R

class MainAdapter(
    private val parentRecyclerView: RecyclerView,
    private val configProvider: ConfigProvider,
    private val glideRequests: GlideRequests,
) :
    ListAdapter<BaseBlock, BaseVH>(DIFF_CALLBACK) {

    /**
     * Null until setCartListener runs; holders bound before then receive null, and setting it
     * later does not rebind them.
     */
    private var cartListener: CartListener? = null
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * adapter; the same instance goes to every button, list and card holder.
     */
    private val handler = Handler()
    /**
     * One pool handed to every placeholder bind, so views recycled there can be reused across
     * those rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    fun setCartListener(cartListener: CartListener) {
        this.cartListener = cartListener
    }

    /**
     * A block of type CARD yields Type.CARD.ordinal; a null blockType yields -1, the untyped
     * placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.blockType?.ordinal ?: -1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        val inflater = LayoutInflater.from(parent.context)
        // Untyped items get a bare placeholder and skip the Type.values() lookup below, which
        // would throw on -1.
        if (viewType == -1) {
            return PlaceholderVH(inflater.inflate(R.layout.holder_placeholder, parent, false))
        }
        Logger.d(javaClass.name, "onCreateViewHolder type = " + Type.values()[viewType].name)
        // Some types share a holder class with different layouts, such as the three three-button
        // variants, and HEADER reusing CardVH; the bind step casts by type, so each type must map
        // to the same holder here and there.
        return when (Type.values()[viewType]) {
            Type.BANNERS -> {
                val view = inflater.inflate(R.layout.holder_banner, parent, false)
                BannerVH(view)
            }

            Type.ONE_BUTTON -> {
                val view = inflater.inflate(R.layout.holder_main_button_one, parent, false)
                OneButtonVH(view)
            }

            Type.TWO_BUTTONS -> {
                val view = inflater.inflate(R.layout.holder_main_button_two, parent, false)
                TwoButtonsVH(view)
            }

            Type.THREE_BUTTONS -> {
                val view = inflater.inflate(R.layout.holder_main_button_three, parent, false)
                ThreeButtonsVH(view)
            }

            Type.THREE_BUTTONS_RIGHT -> {
                val view =
                    inflater.inflate(R.layout.holder_main_button_three_right, parent, false)
                ThreeButtonsVH(view)
            }

            Type.THREE_BUTTONS_LEFT -> {
                val view = inflater.inflate(R.layout.holder_main_button_three_left, parent, false)
                ThreeButtonsVH(view)
            }
            Type.CARD -> {
                val view = inflater.inflate(R.layout.holder_main_card, parent, false)
                CardVH(view)
            }
            Type.HEADER -> {
                val view = inflater.inflate(R.layout.holder_main_header, parent, false)
                CardVH(view)
            }
            Type.OFFERS_FEED, Type.CATEGORIES_FEED -> {
                val view = inflater.inflate(R.layout.holder_placeholder, parent, false)
                PlaceholderVH(view)
            }
            Type.CATEGORIES_FEED_LIST -> {
                val view = inflater.inflate(R.layout.holder_category_feed_list, parent, false)
                FeedListVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        // getOrNull turns -1 into null, so untyped rows are created but never bound.
        val type = Type.values().getOrNull(getItemViewType(position)) ?: return
        when (type) {
            Type.BANNERS -> {
                (holder as BannerVH).bindBanners(getItem(position))
            }

            // The cast throws unless the holders made for these types are ButtonVH; the last
            // argument is true only for the block at position 0.
            Type.ONE_BUTTON, Type.TWO_BUTTONS, Type.THREE_BUTTONS, Type.THREE_BUTTONS_LEFT, Type.THREE_BUTTONS_RIGHT -> {
                (holder as ButtonVH).bindButtons(
                    getItem(position),
                    handler,
                    type,
                    position==0
                )
            }
            // Only these feed rows, created as PlaceholderVH, receive the shared pool, config,
            // cart listener and parent list.
            Type.OFFERS_FEED, Type.CATEGORIES_FEED -> {
                (holder as PlaceholderVH).bindPlaceholder(
                    getItem(position),
                    viewPool,
                    configProvider,
                    cartListener,
                    parentRecyclerView
                )
            }
            Type.CATEGORIES_FEED_LIST -> {
                (holder as FeedListVH).bindList(getItem(position), handler, glideRequests)
            }
            Type.CARD, Type.HEADER -> {
                (holder as CardVH).bind(getItem(position), handler,position==0)
            }
        }
    }

    /**
     * Lets each holder react to leaving the screen; BannerVH stops its auto-swipe here.
     */
    override fun onViewDetachedFromWindow(holder: BaseVH) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }


    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<BaseBlock> =
            object : DiffUtil.ItemCallback<BaseBlock>() {
                override fun areItemsTheSame(
                    oldItem: BaseBlock,
                    newItem: BaseBlock
                ): Boolean {
                    // Items match only by blockType, so two blocks of the same type look like the
                    // same item to DiffUtil, and an old item with a null type matches nothing.
                    return oldItem.blockType?.equals(newItem.blockType) ?: false
                }

                override fun areContentsTheSame(
                    oldItem: BaseBlock,
                    newItem: BaseBlock
                ): Boolean {
                    // Always false, so every matched item is reported as changed and rebound on
                    // each submitList; resubmitting [BANNERS, CARD] rebinds both rows.
                    return false
                }
            }
    }
}
