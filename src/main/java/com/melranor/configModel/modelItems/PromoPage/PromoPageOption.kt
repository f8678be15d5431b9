/*
 * Holds one entry of the promo page's "options" array, which Gson reads by the named keys.
 */
package com.melranor.configModel.modelItems.PromoPage

import com.google.gson.annotations.SerializedName
import com.melranor.actions.Action

/**
 * Any field, the nested action included, is null when its key is absent.
 */
data class PromoPageOption(
    @SerializedName("text")
    val text: String?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("action")
    val action: Action?
)
