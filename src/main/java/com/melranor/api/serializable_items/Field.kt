/*
 * Gson model of one form field: id, title, input type and required and multiline flags.
 */
package com.melranor.api.serializable_items

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, and the multiline key is camelCase isMultiline, unlike required.
 */
data class Field(
        @SerializedName("id") var id: String = "",
        @SerializedName("title") var title: String = "",
        @SerializedName("type") var type: FieldType = FieldType.TEXT,
        @SerializedName("required") val isRequired: Boolean = false,
        @SerializedName("isMultiline") val isMultiline: Boolean = false
)
