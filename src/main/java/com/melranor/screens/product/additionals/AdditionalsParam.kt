/*
 * Pairs an additional's id with a mutable amount, mapped by Gson to the JSON keys id and amount.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalsParam(
    @SerializedName("id")
    val id: String,
    @SerializedName("amount")
    var amount: Int
) : Serializable, Parcelable
