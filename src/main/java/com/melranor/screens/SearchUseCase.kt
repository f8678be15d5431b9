/*
 * Turns server search predictions and stored previous requests into the ordered list of items for
 * the search screen. makeSearchItems sends the prediction list to makeItemsFromPredictionItems,
 * which splits it by type into a total-results item, one grouped products item and one predictions
 * title item, and then adds one previous-requests title item. Group titles are read from string
 * resources through the application's base context. No state is kept between calls.
 */
package com.melranor.screens

import androidx.annotation.StringRes

import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.search.PredictionItem
import com.melranor.api.serializable_items.search.PredictionType
import com.melranor.screens.catalog.item.search.BaseSearchItem
import com.melranor.screens.catalog.item.search.SearchProduct
import com.melranor.screens.catalog.item.search.SearchProductsItem
import com.melranor.screens.catalog.item.search.SearchResultsItem
import com.melranor.screens.catalog.item.search.SearchTitleItem
import com.melranor.screens.catalog.item.search.SearchType
import com.melranor.screens.search.items.SearchRequest
import com.melranor8166.app.R

import javax.inject.Inject

class SearchUseCase @Inject constructor() {

    /**
     * The result always lists prediction-derived items before the previous-requests group. A null
     * or empty input adds nothing, so two nulls give an empty list.
     */
    fun makeSearchItems(firstPart: List<PredictionItem>?, secondPart: List<SearchRequest>?): List<BaseSearchItem> {
        val baseItems = mutableListOf<BaseSearchItem>()

        firstPart?.let { items -> baseItems.addAll(makeItemsFromPredictionItems(items)) }

        secondPart?.let { items ->
            if (items.isNotEmpty()) {
                baseItems.add(makeSearchTitleItemFromRequest(items))
            }
        }

        return baseItems
    }

    private fun makeItemsFromPredictionItems(items: List<PredictionItem>): List<BaseSearchItem> {
        // Only the first TOTAL_RESULTS entry is used. Entries of any type other than the three
        // matched here are dropped.
        val itemsResult = items.firstOrNull { it.type == PredictionType.TOTAL_RESULTS }
        val itemsProduct = items.filter { it.type == PredictionType.PRODUCT }
        val itemsPrediction = items.filter { it.type == PredictionType.PREDICTION }

        val baseItems = mutableListOf<BaseSearchItem>()

        // A results item is added only when that entry, its data and data.items are all non-null.
        itemsResult?.data?.items?.let { baseItems.add(SearchResultsItem(it)) }

        // For example, two PRODUCT and three PREDICTION entries give the results item (if
        // present), then one products group with two entries, then one title item with three
        // strings.
        if (itemsProduct.isNotEmpty()) {
            baseItems.add(makeSearchProductItem(itemsProduct))
        }
        if (itemsPrediction.isNotEmpty()) {
            baseItems.add(makeSearchTitleItemFromPrediction(itemsPrediction))
        }
        return baseItems
    }

    private fun makeSearchProductItem(items: List<PredictionItem>): SearchProductsItem {
        return SearchProductsItem(
                title = getString(R.string.search_product_group_title),
                items = items.map {
                    // Missing data becomes empty strings and a 0.0 price, while oldPrice stays
                    // null when absent.
                    SearchProduct(
                            id = it.data?.id ?: "",
                            image = it.data?.image ?: "",
                            title = it.data?.title ?: "",
                            price = it.data?.price ?: 0.0,
                            oldPrice = it.data?.oldPrice
                    )
                }
        )
    }

    private fun makeSearchTitleItemFromPrediction(items: List<PredictionItem>): SearchTitleItem {
        return SearchTitleItem(
                searchType = SearchType.PREDICTED_REQUESTS,
                title = getString(R.string.prediction),
                items = items.map { it.data?.text ?: "" }
        )
    }

    private fun makeSearchTitleItemFromRequest(items: List<SearchRequest>): SearchTitleItem {
        return SearchTitleItem(
                searchType = SearchType.PREDICTED_REQUESTS,
                title = getString(R.string.previous_search_requests),
                items = items.map { it.request ?: "" }
        )
    }

    /**
     * This needs ReferenceApplication.getInstance() to return the running application.
     */
    private fun getString(@StringRes id: Int): String = ReferenceApplication.getInstance().baseContext.getString(id)
}
