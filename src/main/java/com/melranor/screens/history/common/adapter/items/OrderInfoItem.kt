/*
 * Item tagged ORDER_INFO with optional date, delivery type and payment type strings, each null by
 * default.
 */
package com.melranor.screens.history.common.adapter.items

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderInfoItem(val date: String? = null,
                         val deliveryType: String? = null,
                         val paymentType: String? = null) : BaseOrderItem(OrderItemType.ORDER_INFO)
