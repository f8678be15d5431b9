/*
 * Promo reply whose JSON data object is parsed into a UserOrder.
 */
package com.melranor.api.responses

import com.google.gson.annotations.SerializedName
import com.melranor.api.method_parameters.UserOrder

data class PromoResponse(
    @SerializedName("data") val userOrder: UserOrder
): PrimitiveResponse()
