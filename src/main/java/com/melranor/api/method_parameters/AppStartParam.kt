/*
 * Wraps the device identifier, sent under the JSON key deviceUdid, as a Serializable object.
 */
package com.melranor.api.method_parameters

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppStartParam (
    @SerializedName("deviceUdid")
    val deviceUdid:String
) : Serializable
