/*
 * Pairs the static and application JSON sections; an absent section gets a default instance.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Settings (
        @SerializedName("static") val statInfo: Static = Static(),
        @SerializedName("application") val appInfo: AppInfo = AppInfo()
) : Serializable
