/*
 * Holds two flags read by Gson from the enabled and autodetect keys; both default to false, so a
 * missing key reads as false.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegionInfo(
    @SerializedName(value = "enabled")
    val isEnabled : Boolean = false,
    @SerializedName(value = "autodetect")
    val isAutoDetect : Boolean  = false,
    ) : Serializable
