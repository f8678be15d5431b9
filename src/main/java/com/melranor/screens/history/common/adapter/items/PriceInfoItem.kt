/*
 * Builds formatted price lines from a Payment. newInstance splits the total into a goods sum and a
 * delivery cost when a delivery cost exists, and formats each value through CurrencyUtil with the
 * config provider.
 */
package com.melranor.screens.history.common.adapter.items

import com.melranor.api.serializable_items.history.Payment
import com.melranor.configModel.ConfigProvider
import com.melranor.utils.text.CurrencyUtil
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PriceInfoItem(val sum: String? = null,
                         val delivery: String? = null,
                         val total: String? = null) : BaseOrderItem(OrderItemType.PRICE_INFO){
    companion object {
        fun newInstance(payment: Payment, configProvider: ConfigProvider): PriceInfoItem {
            val total = payment.totalCost
            val delivery = payment.deliveryCost
            // Without a delivery cost, only total is set, so PriceOrderHolder hides the sum and
            // delivery rows.
            return if (delivery == null) {
                PriceInfoItem(total = CurrencyUtil.getFormattedSum(configProvider, total))
            } else {
                // Sum is total minus delivery. For example, a total of 500 and a delivery of 150
                // give a sum of 350, a delivery of 150 and a total of 500.
                PriceInfoItem(CurrencyUtil.getFormattedSum(configProvider, total - delivery),
                        CurrencyUtil.getFormattedSum(configProvider, delivery),
                        CurrencyUtil.getFormattedSum(configProvider, total))
            }
        }
    }
}
