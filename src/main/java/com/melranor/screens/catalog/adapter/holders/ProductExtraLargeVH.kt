/*
 * Extends the shared product binding with a sale badge, a favourite toggle and tags. bind first
 * runs the parent bind. It then sets each extra view from the product's fields and the AppInfo
 * flags. Last, it wires the favourite button to a listener that gets the product and the
 * navigation listener.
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

class ProductExtraLargeVH(
    itemView: View,
    handler: Handler? = null,
    private val navigationListener: CatalogBottomNavigationListener? = null,
    cartListener: CartListener? = null,
    private val appInfo: AppInfo,
    configProvider: ConfigProvider
) : BaseProductVH(
    itemView,
    handler,
    navigationListener,
    cartListener,
    appInfo,
    configProvider
) {

    private val saleLabel = itemView.findViewById<ImageView?>(R.id.sale_label)
    private val favouriteButton = itemView.findViewById<ImageView?>(R.id.favourite_btn)
    private val tagLayout = itemView.findViewById<TagLayout?>(R.id.tagLayout)

    override fun bind(item: BaseItem?, items: List<BaseItem?>?, position: Int) {
        // Unchecked cast: a non-null item of another type throws ClassCastException.
        val product = item as BaseProduct?
        super.bind(item, items, position)
        // The badge shows only for a sale product whose tags are null; a sale product with tags
        // gets no badge.
        if (product?.isSale == true && product?.tags == null) {
            saleLabel?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            saleLabel?.visibility = View.INVISIBLE
        }

        // The button appears when favourites are enabled app-wide or the item is itself of the
        // favourite type, and never for a null item.
        if ((appInfo.isFavouritesEnabled || item?.type == Type.TYPE_FAVOURITE) && item != null) {
            // like_pressed marks a product whose isFavourite is true; false or null shows like.
            if(product?.isFavourite == true){
                favouriteButton?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like_pressed))
            }else {
                favouriteButton?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like))
            }

            favouriteButton?.visibility = View.VISIBLE
        } else {
            favouriteButton?.visibility = View.GONE
        }

        tagLayout?.also {
            TagProvider.addTags(
                itemView.context,
                it,
                product?.tags
            )
        }

        // The listener is attached even when the button is hidden, with a null product if the item
        // was null.
        favouriteButton?.setOnClickListener(
            FavouriteClickListener(product, navigationListener))
    }
}
