/*
 * One entry of Modification.values read by Gson: the value text, an enabled flag that defaults to
 * false, and an optional ModificationItem that may be null.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class ModificationValues(
    @SerializedName("value")
    val value: String = "",
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("item")
    val item: ModificationItem? = null
) : Serializable, Parcelable
