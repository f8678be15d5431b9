/*
 * Holds one form field as an id and value pair; both are plain strings, so other values are turned
 * into text first.
 */
package com.melranor.api.method_parameters

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostFormParamField (
        @SerializedName("id")
        var id: String,
        @SerializedName("value")
        var value: String
): Parcelable
