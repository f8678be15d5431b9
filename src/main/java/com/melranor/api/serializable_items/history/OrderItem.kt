package com.melranor.api.serializable_items.history

import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.screens.history.common.adapter.items.BaseOrderItem
import kotlinx.android.parcel.Parcelize

/**
 * Passes the constant 2 to BaseOrderItem. Like Order and Payment, it parcels its own fields.
 */
@Parcelize
data class OrderItem(
        @SerializedName("count")
        var count: Int = 0,
        @SerializedName("offer")
        var shopItem: ShopItem? = null,
        @SerializedName("price")
        var price: Double = 0.0,
        @SerializedName("available")
        var isAvailable: Boolean = false
) : BaseOrderItem(2)
