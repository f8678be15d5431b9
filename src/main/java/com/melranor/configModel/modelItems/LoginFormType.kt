/*
 * Names login form variants; Gson maps strings such as "phone_login" and "login_phone" to separate
 * constants.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class LoginFormType {
    @SerializedName("login")
    LOGIN,
    @SerializedName("phone")
    PHONE,
    @SerializedName("phone_login")
    PHONE_LOGIN,
    @SerializedName("login_phone")
    LOGIN_PHONE
}
