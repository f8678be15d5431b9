/*
 * Describes one form field and its selectable options as Gson-mapped, Parcelable values, so a
 * field read from JSON can also travel inside an Android Bundle or Intent.
 */
package com.melranor.api.serializable_items.postform

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.FieldType
import kotlinx.android.parcel.Parcelize

/**
 * When a Kotlin caller omits arguments, the field defaults to a required TEXT entry with empty
 * strings and no options.
 */
@Parcelize
data class PostFormField(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: FieldType = FieldType.TEXT,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("required")
    val required: Boolean = true,
    @SerializedName("value")
    val value: String = "",
    @SerializedName("options")
    val options: List<PostFormFieldOption> = emptyList()
) : Parcelable {
    /**
     * An option must also be Parcelable so the options list can be parceled with its field.
     */
    @Parcelize
    data class PostFormFieldOption(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("value")
        val value: String = ""
    ) : Parcelable
}
