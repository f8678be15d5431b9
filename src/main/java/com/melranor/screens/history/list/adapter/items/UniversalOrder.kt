/*
 * Holds one order for the history screens. Every field is nullable or has a default (usedBonuses
 * is 0), so an instance can be built from partial data. As a data class, its equality compares all
 * fields, including the contents of the map and lists.
 */
package com.melranor.screens.history.list.adapter.items

import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.history.Delivery
import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.api.serializable_items.history.Payment
import com.melranor.api.serializable_items.shop_item.ShopItemCounted

data class UniversalOrder(
    val id: String? = null,
    val date: String? = null,
    val delivery: Delivery? = null,
    val region: Region? = null,
    val contactMap: MutableMap<String, String>? = null,
    val orderItems: MutableList<OrderItem>? = null,
    val cabinetOrderItems: List<ShopItemCounted>? = null,
    val payment: Payment? = null,
    val usedBonuses: Float = 0F,
    val status: String? = null,
    val deliveryType: String? = null
)
