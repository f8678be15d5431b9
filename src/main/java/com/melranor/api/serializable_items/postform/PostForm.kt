/*
 * Holds a form description read from JSON under Gson's SerializedName keys, pairing the form's id,
 * title, response URL and optional action with its field definitions.
 */
package com.melranor.api.serializable_items.postform

import com.google.gson.annotations.SerializedName
import com.melranor.api.responses.ActionToPerform

/**
 * Only fields has no default value, so Kotlin callers must always pass it, while the other
 * properties start as null.
 */
data class PostForm(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("response_url")
    var responseUrl: String? = null,
    @SerializedName("fields")
    var fields: List<com.melranor.api.serializable_items.postform.PostFormField>,
    @SerializedName("action")
    var action: ActionToPerform? = null
)
