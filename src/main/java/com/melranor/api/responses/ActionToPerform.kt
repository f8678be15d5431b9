/*
 * Pairs an action type with one string parameter; both default to empty strings when not given.
 */
package com.melranor.api.responses

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class ActionToPerform(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("param")
    var param: String = ""
) : Parcelable
