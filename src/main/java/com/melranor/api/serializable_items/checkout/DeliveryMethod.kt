/*
 * Serializable checkout delivery option carrying its fields, accepted payments and costs, parsed
 * with Gson.
 */
package com.melranor.api.serializable_items.checkout

import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.Field

import java.io.Serializable

data class DeliveryMethod(
    val id: String?,
    val title: String?,
    val fields: List<Field>?,
    val isPickup: Boolean,
    @SerializedName("payment") val payments: List<Payment>?,
    val deliveryCost: DeliveryCost?,
    val totalCost: Double
) : Serializable
