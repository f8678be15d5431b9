/*
 * Search reply whose response key maps to a nullable list of SearchPredictions.
 */
package com.melranor.api.responses

import com.melranor.api.serializable_items.search.SearchPredictions

class SearchPredictionsResponse(
        val response: List<SearchPredictions>?) : PrimitiveResponse()
