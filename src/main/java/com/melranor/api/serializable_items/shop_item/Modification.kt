/*
 * Describes one modification parsed by Gson: a title, its current value and the list of selectable
 * ModificationValues. Title and current value are mutable after parsing; the list is not.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class Modification(

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("current_value")
    var currentValue: String? = null,

    @SerializedName("values")
    val values: List<ModificationValues> = listOf()

) : Serializable, Parcelable
