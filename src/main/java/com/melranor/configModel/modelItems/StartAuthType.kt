/*
 * Maps the JSON strings none, optional and necessary to constants; unlisted strings read as null.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class StartAuthType{
    @SerializedName("none") NONE,
    @SerializedName("optional") OPTIONAL,
    @SerializedName("necessary") NECESSARY
}
