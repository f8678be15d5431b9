/*
 * Wraps one AdditionalsGroup with an integer type, which defaults to 0 when the constructor omits
 * it.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalsGroups(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("group")
    val group: AdditionalsGroup
) : Serializable, Parcelable
