/*
 * Collects AdditionalsParam entries under a group id, mapped by Gson to the JSON keys id and
 * additionals, and parcelable.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalsParamGroup(
    @SerializedName("id")
    val id: String,
    @SerializedName("additionals")
    val additionals: ArrayList<AdditionalsParam>
) : Serializable, Parcelable
