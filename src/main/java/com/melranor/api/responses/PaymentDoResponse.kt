/*
 * Models a payment reply as a success flag, a data block holding an order id, and an error block
 * with a code, description and message; each part is nullable and defaults to null.
 */
package com.melranor.api.responses

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.melranor.api.method_parameters.EmptyResponse
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentDoResponse (
        @SerializedName("success")
        var success: Boolean? = null,
        @SerializedName("data")
        var data: Data? = null,
        @SerializedName("error")
        var error: Error? = null
): EmptyResponse(), Parcelable {
    /**
     * Declared inner, so every instance keeps a reference to its enclosing PaymentDoResponse.
     */
    inner class Data: Serializable{
        @SerializedName("orderId")
        var orderId: String? = null
    }
    inner class Error: Serializable{
        @SerializedName("code")
        var code: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("message")
        var message: String? = null
    }
}
