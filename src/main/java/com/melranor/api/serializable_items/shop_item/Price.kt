/*
 * A cost with an optional oldCost; it is Parcelable only and has no Gson field names.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Price(
    var cost: Double = 0.0,
    var oldCost: Double? = null
) : Parcelable
