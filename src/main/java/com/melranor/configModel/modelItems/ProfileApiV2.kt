/*
 * Holds a set of string values that Gson reads from JSON. Each Kotlin property is bound to a
 * snake_case key through @SerializedName, so renaming a property leaves parsing unchanged, while
 * changing an annotation value changes which JSON key is read. The class is Serializable, so its
 * instances can be written with Java object serialization.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to an empty string, so Kotlin also generates a no-argument constructor;
 * Gson uses it, and any key missing from the JSON stays an empty string rather than null.
 */
data class ProfileApiV2(
    @SerializedName(value = "base_url")
    val baseUrl : String = "",
    @SerializedName(value = "registration")
    val registration: String = "",
    @SerializedName(value = "login")
    val login: String = "",
    @SerializedName(value = "profile_info")
    val profileInfo: String = "",
    @SerializedName(value = "logout")
    val logout : String = "",
    @SerializedName(value = "get_orders")
    val orders : String = "",
    @SerializedName(value = "get_registration_fields")
    val registrationFields : String = "",
    @SerializedName(value = "reset_password")
    val resetPassword : String = "",
    @SerializedName(value = "get_reset_password_fields")
    val resetPasswordFields : String = "",
    @SerializedName(value = "code_repeat_url")
    val repeatUrl : String = "",
    @SerializedName(value = "verification_url")
    val verificationUrl : String = "",
    @SerializedName(value = "profile_change_url")
    val changeUrl : String = "",
    @SerializedName(value = "photo_url")
    val photoUrl : String = "",
    @SerializedName(value = "login_by_phone")
    val loginByPhone : String = "",
    @SerializedName(value = "code_login")
    val codeLogin : String = "",
    @SerializedName(value = "code_login_repeat")
    val codeLoginRepeat : String = "",
    @SerializedName(value = "cabinet")
    val cabinet : String = "",
    @SerializedName(value = "update_token")
    val updateToken : String = ""
) : Serializable
