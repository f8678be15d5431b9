/*
 * Search suggestion payload whose fields are all nullable with null defaults; the JSON key
 * old_price fills oldPrice.
 */
package com.melranor.api.serializable_items.search

import com.google.gson.annotations.SerializedName

data class PredictionData(
        val text: String? = null,
        val id: String? = null,
        val title: String? = null,
        val price: Double? = null,
        @SerializedName("old_price") val oldPrice: Double? = null,
        val image: String? = null,
        val items: Int? = null
)
