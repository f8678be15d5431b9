/*
 * Kinds of search suggestion, read from the JSON strings product, prediction and total_result.
 */
package com.melranor.api.serializable_items.search

import com.google.gson.annotations.SerializedName

enum class PredictionType {
    @SerializedName("product") PRODUCT,
    @SerializedName("prediction") PREDICTION,
    @SerializedName("total_result") TOTAL_RESULTS
}
