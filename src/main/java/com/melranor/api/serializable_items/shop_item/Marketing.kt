/*
 * Holds a Gson-parsed "data" object that maps string keys to numbers, and is Serializable and
 * Parcelable so it can be passed between Android components.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class Marketing(
    @SerializedName("data")
    val data: Map<String, Double> = mapOf()
) : Serializable, Parcelable {

    /**
     * Gson reads the JSON strings "lower_to" and "lower_by" into these constants.
     */
    enum class DataType {
        @SerializedName("lower_to")
        LOWER_TO,
        @SerializedName("lower_by")
        LOWER_BY
    }

}
