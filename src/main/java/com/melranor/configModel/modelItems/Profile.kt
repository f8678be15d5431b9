/*
 * Holds string settings and a list of SocialNetworkType values, read from JSON whose keys are
 * given by each @SerializedName rather than the property names. It implements Serializable, so the
 * whole value, list included, can go through Java serialization.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, empty strings and an empty list, so a caller can build an
 * instance with no arguments.
 */
data class Profile(
        @SerializedName("base_url")
        val baseUrl: String = "",
        @SerializedName("registration")
        val registration: String = "",
        @SerializedName("login")
        val login: String = "",
        @SerializedName("profile_info")
        val profileInfo: String = "",
        @SerializedName("logout")
        val logout: String = "",
        @SerializedName("get_orders")
        val orders: String = "",
        @SerializedName("get_registration_fields")
        val registrationFields: String = "",
        @SerializedName("reset_password")
        val resetPassword: String = "",
        @SerializedName("get_reset_password_fields")
        val resetPasswordFields: String = "",
        @SerializedName("code_repeat_url")
        val repeatUrl: String = "",
        @SerializedName("verification_url")
        val verificationUrl: String = "",
        @SerializedName("profile_change_url")
        val changeUrl: String = "",
        @SerializedName("photo_url")
        val photoUrl: String = "",
        @SerializedName("social_networks_types")
        val networkTypes: List<SocialNetworkType> = listOf()
) : Serializable
