/*
 * Serializable payment option where title, card and the cvc code are mutable and savedCards comes
 * from saved_cards.
 */
package com.melranor.api.serializable_items.checkout

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Payment(
    val id: String?,
    val type: PaymentType?,
    var title: String?,
    @SerializedName("saved_cards") val savedCards: List<String>?,
    var card: String?,
    @SerializedName("cvc") var code: String?
) : Serializable
