/*
 * Binds one catalog product row: the base holder binds the shared content first, then this class
 * sets the sale sticker, the favourite button's icon and visibility, the tag strip and the
 * favourite click handler, all from the same BaseProduct. Each view lookup is nullable, so a
 * layout without one of these views simply skips that step.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.listeners.FavouriteClickListener
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.custom_views.tags.TagLayout
import com.melranor.custom_views.tags.TagProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.catalog.item.Type
import com.melranor8166.app.R

class ProductVH(
        itemView: View,
        handler: Handler? = null,
        private val navigationListener: CatalogBottomNavigationListener? = null,
        cartListener: CartListener? = null,
        private val appInfo: AppInfo,
        configProvider: ConfigProvider
) : BaseProductVH(itemView, handler, navigationListener, cartListener, appInfo, configProvider) {

    /**
     * Looked up once per holder and nullable, because not every row layout that uses this holder
     * has to contain these views.
     */
    private val saleLabel: ImageView? = itemView.findViewById(R.id.sale_label)
    private val favouriteButton: ImageView? = itemView.findViewById(R.id.favourite_btn)
    private val tagLayout: TagLayout? = itemView.findViewById(R.id.tagLayout)

    override fun bind(item: BaseItem?, items: List<BaseItem?>?, position: Int) {
        // The cast lets null through but throws if a non-null item is not a BaseProduct, so only
        // product items may be bound here.
        val product = item as BaseProduct?
        super.bind(item, items, position)

        // Устанавливаем состояние стикера "Скидка"
        if (product?.isSale == true && product.tags == null) {
            // The sticker shows only for a sale product with a null tag list; a product that has
            // tags gets no sticker even when on sale.
            saleLabel?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the sticker's space, so the row layout does not
            // shift between sale and non-sale items.
            saleLabel?.visibility = View.INVISIBLE
        }
        // Устанавливаем состояние кнопки "Избранное"
        // Для элементов с типом 11 кнопка показывается, даже если избранное выключено

        if (item != null && (appInfo.isFavouritesEnabled || item.type == Type.TYPE_FAVOURITE)) {
            // A null product or an isFavourite of false or null gets the unpressed icon.
            if (product?.isFavourite == true) {
                favouriteButton?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like_pressed))
            } else {
                favouriteButton?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like))
            }
            favouriteButton?.visibility = View.VISIBLE
        } else {
            // GONE removes the button's space entirely, unlike the sale sticker above.
            favouriteButton?.visibility = View.GONE
        }

        // This runs on every bind, even when tags are null, so TagProvider receives the current
        // product's tags each time the holder is reused.
        if (tagLayout != null) {
            TagProvider.addTags(itemView.context, tagLayout, product?.tags)
        }

        // Кнопка "Избранное"
        favouriteButton?.setOnClickListener(FavouriteClickListener(product, navigationListener))
    }
}
