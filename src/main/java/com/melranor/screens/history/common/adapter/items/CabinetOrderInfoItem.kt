/*
 * Item tagged CABINET_ORDER_INFO with optional status and delivery text, both null by default.
 */
package com.melranor.screens.history.common.adapter.items

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CabinetOrderInfoItem(val status: String? = null,
                                val delivery: String? = null) : BaseOrderItem(OrderItemType.CABINET_ORDER_INFO)
