/*
 * Holds phone and appId, both empty by default, and serializes them with Gson under those names.
 * It is open so request types can extend it.
 */
package com.melranor.cabinet_api.models.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
open class CodeLoginGeneric(
        @SerializedName("phone")
        var phone: String = "",
        @SerializedName("appId")
        var appId:String = ""
):Parcelable
