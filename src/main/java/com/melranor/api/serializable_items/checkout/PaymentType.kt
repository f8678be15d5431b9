/*
 * Serializable payment providers that Gson matches to the lowercase JSON strings in their
 * annotations.
 */
package com.melranor.api.serializable_items.checkout

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class PaymentType : Serializable {
    @SerializedName("yandex_money")
    YANDEX_MONEY,

    @SerializedName("paypal")
    PAYPAL,

    @SerializedName("stripe")
    STRIPE,

    @SerializedName("sberbank")
    SBERBANK,

    @SerializedName("cash")
    CASH,

    @SerializedName("gateway")
    GATEWAY,

    /**
     * The JSON value native_pay maps to GOOGLE_PAY.
     */
    @SerializedName("native_pay")
    GOOGLE_PAY
}
