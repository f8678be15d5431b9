/*
 * Text alignment, parsed by Gson from the strings start, end and center.
 */
package com.melranor.screens.main.item

import com.google.gson.annotations.SerializedName

enum class AlignmentType {
    @SerializedName("start") START,
    @SerializedName("end") END,
    @SerializedName("center") CENTER
}
