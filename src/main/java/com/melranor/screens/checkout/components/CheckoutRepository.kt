/*
 * Serves the checkout screens by combining local cart and location data from ProductDao with
 * remote calls made through the shared ApiClient. Local reads and the location insert pass
 * straight through to the dao. Order fields, regions and delivery methods unwrap the API envelope
 * with flatMap. New order, payment confirmation and payment calls return the client's stream
 * unchanged.
 */
package com.melranor.screens.checkout.components

import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.ConfirmPaymentParam
import com.melranor.api.method_parameters.OrderParam
import com.melranor.api.method_parameters.PaymentDoParam
import com.melranor.api.method_parameters.UserOrder
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.checkout.LocationInfo
import com.melranor.api.serializable_items.regions.LocationParam
import com.melranor.screens.product.components.ProductDao
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CheckoutRepository @Inject constructor(private val dao: ProductDao) {

    /**
     * Taken from the ApiClient singleton rather than injected, so every repository call goes
     * through the same client.
     */
    private val apiClient = ApiClient.getInstance()
    
    fun getCartInfo() = dao.cartInfo
    fun getCartItems() = dao.cartAllItems
    fun getLocationFlowable() = dao.locationFlowable
    fun insertLocation(info: LocationInfo) = dao.insertLocation(info)
    /**
     * The flatMap into Single.just replaces the whole envelope with its response field.
     */
    fun getOrderFields() = apiClient.orderFields.flatMap { Single.just(it.response) }

    /**
     * The safe call reaches regions only when the response is present.
     */
    fun getRegions(region: Region?) = apiClient.getDeliveryMethodRegions(region).flatMap {
        Single.just(it.response?.regions)
    }

    /**
     * Builds the same OrderParam from region, order and location as getNewOrder.
     */
    fun getDeliveryMethods(region: Region?, order: UserOrder, locationParam: LocationParam?) = apiClient.getDeliveryMethodsList(
            OrderParam(region, order, locationParam)
    ).flatMap {
        Single.just(it.response)
    }

    fun getNewOrder(region: Region?, order: UserOrder, locationParam: LocationParam?) = apiClient.newOrder(
            OrderParam(region, order, locationParam)
    )

    fun confirmPayment(success: Boolean, orderId: String?) = apiClient.confirmPayment(
            ConfirmPaymentParam(success, orderId)
    )

    /**
     * The caller supplies both the request body and the path; both are handed to the client
     * unchanged.
     */
    fun paymentDo(paymentParam: PaymentDoParam, paymentDoPath: String) = apiClient.paymentDo(
            paymentParam, paymentDoPath
    )

    fun getCartItemsSingle() = dao.allItemsSingle
}
