/*
 * Holds one order read from JSON with Gson; each field is filled from the key in its
 * SerializedName, so the key total lands in totalCost.
 */
package com.melranor.cabinet_api.models.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.shop_item.ShopItemCounted
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so an order can be put
 * into a Bundle.
 */
@Parcelize
class CabinetOrder(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("total")
    val totalCost: Double = 0.0,
    @SerializedName("deliveryType")
    val deliveryType: String? = null,
    @SerializedName("items")
    val items: List<ShopItemCounted>? = null
) : CabinetResponseData(), Parcelable
