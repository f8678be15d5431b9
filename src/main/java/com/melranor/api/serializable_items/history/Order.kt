/*
 * Holds one order from the order history as read from JSON, each property bound by SerializedName
 * to its key; every property but usedBonuses is nullable and defaults to null.
 */
package com.melranor.api.serializable_items.history

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.Region
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Parcelize builds the parcel code from these constructor properties, so a new property is
 * parcelled without extra code.
 */
@Parcelize
data class Order(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("created_at")
        val date: String? = null,
        @SerializedName("delivery")
        val delivery: Delivery? = null,
        @SerializedName("region")
        val region: Region? = null,
        @SerializedName("contact")
        val contactMap: Map<String, String>? = null,
        @SerializedName("items")
        val orderItems: List<OrderItem>? = null,
        @SerializedName("payment")
        val payment: Payment? = null,
        @SerializedName("bonuses_used")
        val usedBonuses: Float = 0F
) : Serializable, Parcelable
