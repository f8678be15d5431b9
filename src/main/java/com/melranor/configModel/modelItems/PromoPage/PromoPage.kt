/*
 * Gson fills the promo page settings from the JSON keys named in each @SerializedName. Every field
 * is nullable, so a missing key leaves null.
 */
package com.melranor.configModel.modelItems.PromoPage

import com.google.gson.annotations.SerializedName

/**
 * Colors and images stay raw strings, and nothing here parses or checks them.
 */
data class PromoPage(
    @SerializedName("promo_page_background")
    val backgroundPromo: String?,
    @SerializedName("promo_page_card")
    val cardPromo: String?,
    @SerializedName("btn_text")
    val btnText: String?,
    @SerializedName("title_text")
    val titleText: String?,
    @SerializedName("btn_back_color")
    val btnBackColor: String?,
    @SerializedName("btn_text_color")
    val btnTextColor: String?,
    @SerializedName("text_color")
    val textColor: String?,
    @SerializedName("options")
    val options: List<PromoPageOption>?
)
