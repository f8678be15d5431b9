/*
 * Wraps a single AdditionalsParamGroup under the JSON key "group". It can be passed through a
 * Parcel or through Java serialization.
 */
package com.melranor.screens.product.additionals

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdditionalsParamGroups(
        @SerializedName("group")
        val group : AdditionalsParamGroup
) : Serializable , Parcelable
