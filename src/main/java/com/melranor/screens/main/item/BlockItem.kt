/*
 * One item inside a block, parsed by Gson. Some JSON keys map to fields with other names: image to
 * backgroundUrl and padding to margin. All fields are nullable.
 */
package com.melranor.screens.main.item

import com.google.gson.annotations.SerializedName
import com.melranor.actions.Action
import java.io.Serializable

data class BlockItem(
    val title: String? = null,
    val color: String? = null,
    @SerializedName("image") val backgroundUrl: String? = null,
    val blackout: String? = null,
    val radius: Int? = null,
    @SerializedName("padding") val margin: Int? = null,
    val action: Action? = null,
    val text: String? = null,
    @SerializedName("button_text") val buttonText: String? = null,
    @SerializedName("align_title") val titleAlign: AlignmentType? = null,
    @SerializedName("align_text") val textAlign: AlignmentType? = null
) : Serializable
