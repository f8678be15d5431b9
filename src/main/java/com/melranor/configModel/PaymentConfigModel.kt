/*
 * Holds payment settings read from JSON through the Gson field names, and builds the request JSON
 * for the Wallet API of Google Play services. Private helpers each build a fresh fragment: the
 * base object with the API version, the card method with auth methods and networks, and the
 * gateway tokenization block. getIsReadyToPayRequest sends only the untokenized card method.
 * getPaymentDataRequest adds tokenization, transaction and merchant info. environment turns
 * environmentType into the Wallet constant that createPaymentsClient passes to the client options.
 */
package com.melranor.configModel

import android.app.Activity
import android.os.Parcelable
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.annotations.SerializedName
import com.melranor.utils.Logger
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONArray
import org.json.JSONObject

@Parcelize
data class PaymentConfigModel(

    @field:SerializedName("gateway")
    val gateway: String? = null,

    @field:SerializedName("gatewayMerchantId")
    val gatewayMerchantId: String? = null,

    @field:SerializedName("allowedCardNetworks")
    val allowedCardNetworks: Array<String>? = null,

    @field:SerializedName("environmentType")
    val environmentType: String? = null,

    @field:SerializedName("apiVersion")
    val apiVersion: Int = 2,

    @field:SerializedName("apiVersionMinor")
    val apiVersionMinor: Int = 0,

    @field:SerializedName("currencyCode")
    val currencyCode: String? = null,

    @field:SerializedName("countryCode")
    val countryCode: String? = null,

    @field:SerializedName("totalPriceStatus")
    val totalPriceStatus: String? = "FINAL",

    @field:SerializedName("merchantName")
    val merchantName: String? = "examplestore",

    @field:SerializedName("allowedAuthMethods")
    val allowedAuthMethods: Array<String>? = null,

    @field:SerializedName("paymentDo")
    val paymentDo: String? = null,

    @field:SerializedName("returnUrl")
    val returnUrl: String = "http://payments.example/confirmPayment",
) : Parcelable {

    /**
     * True only when nine fields are non-null and both arrays have at least one entry; countryCode
     * and returnUrl are not checked. The null checks smart-cast the arrays so isNotEmpty can be
     * called, and the expression never actually yields null despite the Boolean? type.
     */
    fun configIsValid(): Boolean? = gateway != null
            && gatewayMerchantId != null
            && allowedCardNetworks != null
            && environmentType != null
            && currencyCode != null
            && totalPriceStatus != null
            && merchantName != null
            && allowedAuthMethods != null
            && paymentDo != null
            && allowedCardNetworks.isNotEmpty()
            && allowedAuthMethods.isNotEmpty()

    /**
     * The comparison is exact and case-sensitive, so null, "Production" or any other value selects
     * the test environment.
     */
    val environment: Int
        get() = if (environmentType == "production")
            WalletConstants.ENVIRONMENT_PRODUCTION
        else
            WalletConstants.ENVIRONMENT_TEST

    /**
     * Each call builds a new object, so the two public builders can add keys without affecting
     * each other.
     */
    private fun getBaseRequest(): JSONObject {
        return JSONObject()
            .put("apiVersion", apiVersion)
            .put("apiVersionMinor", apiVersionMinor)
    }

    /**
     * The gateway and merchant id come straight from the config with no check, so configIsValid is
     * what guarantees they are present.
     */
    private fun getTokenizationSpecification(): JSONObject {
        val tokenizationSpecification = JSONObject()
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY")
        tokenizationSpecification.put(
            "parameters",
            JSONObject()
                .put("gateway", gateway)
                .put("gatewayMerchantId", gatewayMerchantId)
        )
        return tokenizationSpecification
    }

    private fun getAllowedCardNetworks(): JSONArray {
        val allowedCardNetworks = JSONArray()

        // The label is needed because the local val has the same name as the property; a null
        // property leaves the array empty rather than failing.
        this@PaymentConfigModel.allowedCardNetworks?.forEach {
            allowedCardNetworks.put(it)
        }
        return allowedCardNetworks
    }

    private fun getAllowedCardAuthMethods(): JSONArray {
        val allowedCardAuthMethods = JSONArray()
        // Same pattern as the network list: a null or empty auth list gives an empty JSON array.
        this@PaymentConfigModel.allowedAuthMethods?.forEach {
            allowedCardAuthMethods.put(it)
        }
        return allowedCardAuthMethods
    }

    /**
     * Carries no tokenization block, which is the form used by the ready-to-pay check.
     */
    private fun getBaseCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")
        cardPaymentMethod.put(
            "parameters",
            JSONObject()
                .put("allowedAuthMethods", getAllowedCardAuthMethods())
                .put("allowedCardNetworks", getAllowedCardNetworks())
        )
        return cardPaymentMethod
    }

    private fun getCardPaymentMethod(): JSONObject {
        // Starts from a freshly built base card method, so adding tokenization here never reaches
        // the ready-to-pay request.
        val cardPaymentMethod = getBaseCardPaymentMethod()
        cardPaymentMethod.put("tokenizationSpecification", getTokenizationSpecification())
        return cardPaymentMethod
    }

    /**
     * apply returns the request object itself after logging it.
     */
    fun getIsReadyToPayRequest() =
        getBaseRequest().apply {
            put("allowedPaymentMethods", JSONArray().put(getBaseCardPaymentMethod()))
            Logger.d("getIsReadyToPayRequest", this.toString())
        }


    /**
     * totalPrice is sent as a plain string with two decimals, so 10.0 gives "10.00"; a null price
     * leaves the key out. The status
     * is always "FINAL"; the totalPriceStatus field is not read here.
     */
    private fun getTransactionInfo(totalPrice: Double?): JSONObject {
        return JSONObject().apply {
            put("totalPrice", totalPrice?.let {
                BigDecimal.valueOf(it).setScale(2, RoundingMode.HALF_UP).toPlainString()
            })
            put("totalPriceStatus", "FINAL")
            put("currencyCode", currencyCode)
            put("countryCode", countryCode)
            Logger.d("transactionInfo", this.toString())
        }
    }

    private fun getMerchantInfo() =
        JSONObject()
            .put("merchantName", merchantName)

    /**
     * For a price of 10.0 with default versions this yields apiVersion 2, apiVersionMinor 0, one
     * CARD method with tokenization, and a totalPrice of "10.00".
     */
    fun getPaymentDataRequest(totalPrice: Double?) = getBaseRequest().apply {
        put("allowedPaymentMethods", JSONArray().put(getCardPaymentMethod()))
        put("transactionInfo", getTransactionInfo(totalPrice))
        put("merchantInfo", getMerchantInfo())
    }

    /**
     * Needs an Activity. The theme is fixed to light, and only the environment depends on the
     * config.
     */
    fun createPaymentsClient(activity: Activity): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .setTheme(WalletConstants.THEME_LIGHT)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }
}
