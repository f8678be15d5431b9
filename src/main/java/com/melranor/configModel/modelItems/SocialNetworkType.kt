/*
 * Maps JSON network names to constants; Gson reads any unlisted name as null.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class SocialNetworkType {
    @SerializedName("vkontakte") VK,
    @SerializedName("ok") OK,
    @SerializedName("facebook") FB,
    @SerializedName("instagram") INSTAGRAM
}
