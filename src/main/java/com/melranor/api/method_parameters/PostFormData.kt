/*
 * Holds a form's id and a mutable list of its field values, which Gson writes as "id" and
 * "fields".
 */
package com.melranor.api.method_parameters

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostFormData (
        @SerializedName("id")
        var id: String,
        @SerializedName("fields")
        var fields: MutableList<PostFormParamField>
): Parcelable
