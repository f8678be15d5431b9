/*
 * Holds one selectable add-on parsed by Gson from the JSON keys given in the annotations, with
 * cost, image, title and min and max limits. Only amount is mutable, so listeners can update it in
 * place. Being Parcelable and Serializable lets it pass between Android components.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Additional(
        @SerializedName("id") val id :String,
        @SerializedName("cost") val cost :Double,
        @SerializedName("image") val image :String,
        @SerializedName("title") val title :String,
        @SerializedName("min") val min :Int,
        @SerializedName("amount") var amount :Int,
        @SerializedName("max") val max :Int,
        @SerializedName("changeable") val changeable :Boolean) : Serializable, Parcelable
