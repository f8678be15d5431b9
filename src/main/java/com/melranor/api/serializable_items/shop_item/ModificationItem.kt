/*
 * Holds the JSON "id" of the item that a ModificationValues entry points to, kept Parcelable for
 * Android bundles.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class ModificationItem(
    @SerializedName("id")
    val id: String = ""
) : Serializable, Parcelable
