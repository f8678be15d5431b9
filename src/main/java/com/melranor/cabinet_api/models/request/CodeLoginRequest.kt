package com.melranor.cabinet_api.models.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The superclass is built with its defaults, so phone and appId must be assigned after
 * construction. Gson still writes them alongside code.
 */
@Parcelize
class CodeLoginRequest(
        @SerializedName("code")
        var code:String = ""
):CodeLoginGeneric(), Parcelable
