/*
 * Pairs a base URL with a cabinet URL from JSON; either may be null.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

data class Cabinet(@SerializedName("base_url") val baseUrl: String?,
                   @SerializedName("cabinet") val cabinetUrl: String?)
