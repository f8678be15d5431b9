/*
 * Maps the lowercase JSON size codes s, m, l and xl to constants.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class Size {
    @SerializedName("s") S,
    @SerializedName("m") M,
    @SerializedName("l") L,
    @SerializedName("xl") XL
}
