package com.melranor.cabinet_api.models.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The data-class equals, hashCode and copy cover only these five constructor fields. The inherited
 * phone and appId start empty and are ignored by them.
 */
@Parcelize
data class LoginByPhoneRequest (
        @SerializedName("platform")
        var platform: String = "",

        @SerializedName("pushToken")
        var pushToken: String = "",

        @SerializedName("regionId")
        var regionId: String = "",
        @SerializedName("locale")
        var locale: String = "",

        @SerializedName("recaptchaToken")
        var recaptchaToken:String = ""
):CodeLoginGeneric(), Parcelable
