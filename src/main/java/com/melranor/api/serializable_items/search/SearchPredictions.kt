/*
 * Titled group of suggestion items; getTitle swaps the titles prediction and typo, in any letter
 * case, for localized strings and returns other titles unchanged.
 */
package com.melranor.api.serializable_items.search

import android.content.Context

import com.melranor8166.app.R

data class SearchPredictions(
        val title: String?,
        val items: List<PredictionItem>?
) {
    @Suppress("unused")
    fun getTitle(context: Context): String? {
        return when(title?.toLowerCase()){
            "prediction" -> return context.getString(R.string.prediction)
            "typo" -> return context.getString(R.string.typo)
            else -> title
        }
    }
}
