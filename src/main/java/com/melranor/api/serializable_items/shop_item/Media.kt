package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * A media entry of an item. A type the enum does not name is read as null.
 */
@Parcelize
data class Media(
    @SerializedName("type")
    val type: Type? = null,

    @SerializedName("url")
    val url: String? = null
) : Serializable, Parcelable {

    enum class Type {
        video
    }
}
