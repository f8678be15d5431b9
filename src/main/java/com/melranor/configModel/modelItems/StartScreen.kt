/*
 * Describes one start-up screen read from JSON: snake_case keys map to the button text and image
 * fields, which stay null when absent, while type falls back to DEFAULT.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

data class StartScreen(
        val type: StartScreenType = StartScreenType.DEFAULT,
        val text: String = "",
        val title: String = "",
        @SerializedName("pos_button_text") val posButtonText: String? = null,
        @SerializedName("neg_button_text") val negButtonText: String? = null,
        @SerializedName("image") val imageUrl: String? = null
)
