package com.melranor.cabinet_api.models.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

/**
 * The superclass is built with its defaults, so phone and appId must be assigned after
 * construction. Gson still writes them alongside code, and the parcel carries them after it.
 */
@Parcelize
class CodeLoginRequest(
        @SerializedName("code")
        var code:String = ""
):CodeLoginGeneric(), Parcelable {
    companion object : Parceler<CodeLoginRequest> {
        override fun CodeLoginRequest.write(parcel: Parcel, flags: Int) {
            listOf(code, phone, appId).forEach(parcel::writeString)
        }

        override fun create(parcel: Parcel) = CodeLoginRequest(parcel.readString()!!).apply {
            phone = parcel.readString()!!
            appId = parcel.readString()!!
        }
    }
}
