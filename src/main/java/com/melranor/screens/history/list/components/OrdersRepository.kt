/*
 * Fetches order history from one of two APIs and maps both response types into UniversalOrder. The
 * cabinet API is used when a cabinet exists and holds an access token; otherwise the general API
 * is used. isCabinet is checked on every call, so the source can change from one page to the next.
 * Regular orders get their date reformatted from the server pattern into the configured app
 * pattern. Cabinet orders carry status, delivery type and a Payment built from the total cost.
 * getItemsByIds is a blocking lookup that the view model uses to resolve cabinet order lines.
 */
package com.melranor.screens.history.list.components

import android.annotation.SuppressLint
import com.melranor.ReferenceApplication
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.GetItemsByIdsParam
import com.melranor.api.method_parameters.RegionModelParam
import com.melranor.api.serializable_items.history.Order
import com.melranor.api.serializable_items.history.Payment
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.cabinet_api.models.response.CabinetOrder
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.history.list.adapter.items.UniversalOrder

import io.reactivex.Single

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OrdersRepository @Inject constructor(private val configProvider: ConfigProvider) {

    /**
     * Both conditions must hold; a cabinet without a token falls back to the general API.
     */
    fun isCabinet() = CabinetApiClient.getInstance().isCabinetExist && CabinetApiClient.getInstance().accessTokenHolder.accessToken != null

    /**
     * offset and limit pass unchanged to whichever API is chosen, and the flatMap to Single.just
     * acts as a plain map.
     */
    fun getOrders(offset: Int, limit: Int): Single<List<UniversalOrder>> {
        return if (isCabinet()) {
            CabinetApiClient.getInstance().getUserOrders(offset, limit).flatMap { data ->
                Single.just(data.data.items.map { item -> makeUniversalOrder(item) })
            }
        } else {
            ApiClient.getInstance().getOrdersHistory(offset, limit).flatMap { ordersResponse ->
                Single.just(ordersResponse.orders.map { order -> makeUniversalOrder(order) })
            }
        }
    }

    /**
     * Returns null when the response or its body is null.
     */
    @Throws(IOException::class)
    fun getItemsByIds(ids: List<String>): List<ShopItem>? =
            ApiClient.getInstance()
                    .getShopItemsByIds(
                            GetItemsByIdsParam(ids),
                            RegionModelParam(ReferenceApplication.getInstance().region.get()))?.response?.shopItems

    /**
     * The contact map and item list are copied into mutable ones. A missing date becomes an empty
     * string, which fails to parse and so yields a null date.
     */
    private fun makeUniversalOrder(order: Order) = UniversalOrder(order.id,
            getNewDate(order.date ?: ""), order.delivery, order.region, order.contactMap?.toMutableMap(), order.orderItems?.toMutableList(),
            payment = order.payment, usedBonuses = order.usedBonuses)

    /**
     * Only the total cost is set on Payment; its other fields are null.
     */
    private fun makeUniversalOrder(order: CabinetOrder) = UniversalOrder(order.id,
            payment = Payment(null, order.totalCost, null, null), cabinetOrderItems = order.items,
            status = order.status, deliveryType = order.deliveryType)


    @SuppressLint("SimpleDateFormat")
    private fun getNewDate(serDate: String): String? {
        val locale = Locale.getDefault()
        val dateParser = SimpleDateFormat(DATE_PATERN, locale)
        val dateFormat = SimpleDateFormat(configProvider.config.settings.appInfo.datePattern, locale)
        try {
            return dateFormat.format(dateParser.parse(serDate))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        private const val DATE_PATERN = "yyyy-MM-dd HH:mm:ss"
    }
}
