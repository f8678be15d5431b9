/*
 * Wraps a form payload under the JSON key "data" and is Parcelable, so it can pass between Android
 * components.
 */
package com.melranor.api.method_parameters

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostFormBody (
    @SerializedName("data")
    var data: PostFormData
): Parcelable
