/*
 * Carries one discount amount from the JSON key value, which may be null.
 */
package com.melranor.cabinet_api.models.response

import com.google.gson.annotations.SerializedName

data class Discount(
    @SerializedName("value")
    var value: Double?
)
