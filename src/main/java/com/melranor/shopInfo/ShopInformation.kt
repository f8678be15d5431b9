/*
 * A Room entity that is also Parcelable, holding a shop's minimum price and its opening and
 * closing times as strings. Each time the two Date properties are read, they parse those strings
 * with the HH:mm pattern, so "09:30" becomes 09:30 on the formatter's base date.
 */
package com.melranor.shopInfo

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class ShopInformation(
        @PrimaryKey
        var id: String = UUID.randomUUID().toString(),
        var minPrice: Double = 0.0,
        var openTime: String = "",
        var closeTime: String = ""
) : Parcelable {

    val openTimeDate: Date
        get() {
            // A new formatter on each read means no SimpleDateFormat instance is shared between
            // threads. An empty or malformed string makes parse throw ParseException.
            val serverTimeFormat = SimpleDateFormat(FORMAT_PATTERN, Locale.getDefault())
            return serverTimeFormat.parse(openTime)
        }
    val closeTimeDate: Date
        get() {
            val serverTimeFormat = SimpleDateFormat(FORMAT_PATTERN, Locale.getDefault())
            return serverTimeFormat.parse(closeTime)
        }

    companion object {
        const val FORMAT_PATTERN = "HH:mm"
    }
}
