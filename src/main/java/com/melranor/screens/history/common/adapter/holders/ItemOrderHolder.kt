/*
 * Displays one ordered product: an image loaded through Glide with a cross-fade, the title, a
 * characteristics-and-count line and the line total. Tapping the row navigates to that product's
 * screen through the application router. Which price is shown depends on the cabinet client: the
 * order's recorded price when authorized, otherwise the shop item's current cost.
 */
package com.melranor.screens.history.common.adapter.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideRequests
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.product.ProductsNavigationFragment
import com.melranor.utils.text.CurrencyUtil
import com.melranor8166.app.R
import ru.terrakok.cicerone.Router

class ItemOrderHolder constructor(itemView: View) : BaseOrderHolder(itemView) {
    /**
     * The router is taken from the application singleton when the holder is constructed, not
     * passed in by the adapter.
     */
    private val router: Router = ReferenceApplication.getInstance().router
    private val imageView: ImageView = itemView.findViewById(R.id.image_view)
    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val modificationTextView: TextView = itemView.findViewById(R.id.mofication_text_view)
    private val priceTextView: TextView = itemView.findViewById(R.id.price_text_view)

    fun bind(item: OrderItem?, glideRequests: GlideRequests, configProvider: ConfigProvider) {
        glideRequests
                .load(item?.shopItem?.image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        titleTextView.text = item?.shopItem?.title
        modificationTextView.text = getModifications(itemView.context, item?.shopItem?.characteristicsString, item?.count ?: 0)
        // This starts from the shop item's cost and is overridden below by the order's price when
        // authorized. Either one may be null, which becomes 0.0.
        var price: Double? = item?.shopItem?.cost
        if (CabinetApiClient.getInstance().isAuthorized) {
            price = item?.price
        }
        // The total is unit price times count. For example, 150.0 with a count of 3 formats 450.0
        // after the price label, and a null count gives a total of 0.
        priceTextView.text = getPrice(itemView.context, price ?: 0.0, item?.count ?: 0, configProvider)

        // The listener is replaced on every bind and captures the current item, so a recycled row
        // opens the product it shows now. A missing id is passed on as an empty string.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val itemId: String? = item?.shopItem?.id
                router.navigateTo(CiceroneScreens.ProductNavigationScreen(ProductsNavigationFragment.fragmentBundle(itemId
                        ?: "")))
            }
        })
    }

    private fun getPrice(context: Context, price: Double, count: Int, configManager: ConfigProvider): String {
        return context.getString(R.string.price) + " " + CurrencyUtil.getFormattedSum(configManager, price * count, false, true)
    }

    /**
     * The characteristics line is added, with a trailing newline, only when it is non-null and
     * non-empty. The count line is always added, giving for example "Red, XL", then a newline,
     * then the count label and 2.
     */
    private fun getModifications(context: Context, modifications: String?, count: Int): String {
        val sb: StringBuilder = StringBuilder()
        if (modifications != null) {
            if (!modifications.isEmpty()) {
                sb.append(modifications)
                sb.append('\n')
            }
        }
        sb.append(context.getString(R.string.count))
                .append(' ')
                .append(count)
        return sb.toString()
    }
}
