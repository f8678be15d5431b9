/*
 * Holds application settings that Gson reads from snake_case JSON keys. Every property defaults to
 * an empty string, and the class is Serializable.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a parameterless constructor.
 */
data class AppData(

    @SerializedName("deeplink_base_url")
    val deepLinkBaseUrl: String = "",
    @SerializedName("appstore_id")
    val appStoreId: String = "",
    @SerializedName("melranor_application_register")
    val registrationUrl: String = "",

    @SerializedName("project_id_mob")
    val projectId: String = "",

    @SerializedName("config_hash")
    val configHash: String = ""
) : Serializable
