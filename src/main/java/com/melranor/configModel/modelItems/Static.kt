package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * JSON keys carry a melranor_ prefix the Kotlin names drop. Absent keys leave strings empty and
 * version 0; explicit JSON null is still stored.
 */
data class Static(
        @SerializedName("melranor_api_url") val apiUrl: String = "",
        @SerializedName("melranor_application_url") val appUrl: String = "",
        @SerializedName("melranor_application_register") val registerUrl: String = "",
        @SerializedName("melranor_build_id_android") val buildIdAndroid: String = "",
        @SerializedName("version") val version: Int = 0,
        @SerializedName("app_name") val appName: String = "",
        @SerializedName("config_refresh_url") val refreshUrl: String = ""
) : Serializable
