/*
 * Groups image references, share text and link, and a nested promo page. Gson fills them from JSON
 * by their serialized key names.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import com.melranor.configModel.modelItems.PromoPage.PromoPage

/**
 * The two card backgrounds come from the keys bonus_card_background and bonus_card_background_2.
 * Every string here is nullable, but promoPage has a non-null type.
 */
data class Loyality(@SerializedName("bonus_card_background") val cardBackground1: String?,
                    @SerializedName("bonus_card_background_2") val cardBackground2: String?,
                    @SerializedName("ic_bonus_card_share") val shareIcon: String?,
                    @SerializedName("ic_account") val accountIcon: String?,
                    @SerializedName("logo") val logoIcon: String?,
                    @SerializedName("pager_container_background") val containerBackground: String?,
                    @SerializedName("share_text") val shareText: String?,
                    @SerializedName("share_link") val shareLink: String?,
                    @SerializedName("promo_page") val promoPage: PromoPage)
