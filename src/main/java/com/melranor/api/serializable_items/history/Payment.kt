/*
 * Holds an order's payment details, each property bound from its JSON key by SerializedName.
 */
package com.melranor.api.serializable_items.history

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Unlike totalCost, deliveryCost is nullable, so a missing value stays distinct from zero.
 */
@Parcelize
data class Payment(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("total_cost")
        val totalCost: Double = 0.0,
        @SerializedName("delivery_cost")
        val deliveryCost: Double? = null,
        @SerializedName("status")
        val status: String? = null
) : Serializable, Parcelable
