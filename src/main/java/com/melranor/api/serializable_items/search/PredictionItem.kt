/*
 * One suggestion entry: a PredictionType tag with its optional PredictionData payload.
 */
package com.melranor.api.serializable_items.search

data class PredictionItem (
        val type: PredictionType?,
        val data: PredictionData? = null
)
