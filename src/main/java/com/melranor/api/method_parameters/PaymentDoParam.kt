/*
 * Carries the fields of a payment request under fixed JSON keys for Gson and as a Parcelable;
 * create fills it from a fractional amount and this host's local address.
 */
package com.melranor.api.method_parameters

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.net.InetAddress

import kotlin.math.roundToInt

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentDoParam(
        @SerializedName("merchant")
        var merchant: String = "",
        @SerializedName("orderNumber")
        var orderNumber: String = "",
        @SerializedName("paymentToken")
        var paymentToken: String = "",
        @SerializedName("amount")
        var amount: Int = 0,
        @SerializedName("ip")
        var ip: String = "",
        @SerializedName("returnUrl")
        var returnUrl: String = ""
): Parcelable {
    /**
     * Builds a new instance from its arguments alone, so the receiver's own fields are never read.
     */
    fun create(merchant:String,orderNumber:String,paymentToken:String,amount:Double,returnUrl:String): PaymentDoParam{
        // Scales the amount to hundredths and rounds it, so 12.34 gives 1233.9999999999998, which
        // rounds to 1234.
        return PaymentDoParam(merchant,orderNumber,paymentToken,(amount * 100).roundToInt(),InetAddress.getLocalHost().hostAddress,returnUrl)
    }
}
