/*
 * Describes one group of additional options, with min and max bounds, a changeable flag, a
 * selected id and its Additional items, read from JSON by Gson through the serialized key names.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalsGroup(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("max")
    val max: Int,
    @SerializedName("min")
    val min: Int,
    @SerializedName("changeable")
    val changeable: Boolean,
    @SerializedName("selectedId")
    val selectedId: String,
    @SerializedName("additionals")
    val additionals: ArrayList<Additional>
) : Serializable, Parcelable
