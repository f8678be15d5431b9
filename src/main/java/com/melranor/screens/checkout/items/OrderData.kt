/*
 * Parcelable order summary read from the JSON fields id, date, sum and shipping.
 */
package com.melranor.screens.checkout.items

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.melranor.utils.text.DurationFormatter
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderData(
        @SerializedName("id") val id: String,
        @SerializedName("date") val date: Long,
        @SerializedName("sum") val sum: Double,
        @SerializedName("shipping") val shipping: Double
): Parcelable {

    /**
     * Passes the raw Long date and the caller's pattern to DurationFormatter.
     */
    fun getFormattedDate(pattern: String) = DurationFormatter.getFormattedDate(pattern, date)

}
