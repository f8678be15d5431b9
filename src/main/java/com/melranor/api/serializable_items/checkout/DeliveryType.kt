/*
 * Delivery cost kinds, read by Gson from the strings custom and const.
 */
package com.melranor.api.serializable_items.checkout

import com.google.gson.annotations.SerializedName

enum class DeliveryType {
    @SerializedName("custom")
    CUSTOM,

    @SerializedName("const")
    CONST
}
