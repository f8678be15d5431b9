/*
 * Lists login-field keyboard kinds, each matched by Gson from a lowercase JSON string.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class LoginFieldKeyboardType {
    @SerializedName("phone")
    PHONE,
    @SerializedName("email")
    EMAIL,
    @SerializedName("text")
    TEXT
}
