package com.melranor.screens.history.common.adapter.items

/**
 * Both fields default to null; type is always CABINET_ORDER_INFO.
 */
data class CabinetOrderInfoItem(val status: String? = null,
                                val delivery: String? = null) : BaseOrderItem(OrderItemType.CABINET_ORDER_INFO)
