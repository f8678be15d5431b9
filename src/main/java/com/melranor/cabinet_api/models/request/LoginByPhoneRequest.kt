package com.melranor.cabinet_api.models.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

/**
 * The data-class equals, hashCode and copy cover only these five constructor fields. The inherited
 * phone and appId start empty and are ignored by them; the parcel carries them after the five.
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
):CodeLoginGeneric(), Parcelable {
    companion object : Parceler<LoginByPhoneRequest> {
        override fun LoginByPhoneRequest.write(parcel: Parcel, flags: Int) {
            listOf(platform, pushToken, regionId, locale, recaptchaToken, phone, appId).forEach(parcel::writeString)
        }

        override fun create(parcel: Parcel) = LoginByPhoneRequest(parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!).apply {
            phone = parcel.readString()!!
            appId = parcel.readString()!!
        }
    }
}
