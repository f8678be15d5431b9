/*
 * Lists the start-up screen kinds, read from snake_case JSON strings such as push_notification;
 * DEFAULT is the fallback StartScreen uses.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class StartScreenType {
    @SerializedName("default") DEFAULT,
    @SerializedName("geolocation") GEOLOCATION,
    @SerializedName("push_notification") PUSH_NOTIFICATION,
    @SerializedName("adult") ADULT,
    @SerializedName("privacy_policy") PRIVACY_POLICY
}
