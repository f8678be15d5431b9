/*
 * Titled group of recommended search products, always typed RECOMMENDED_PRODUCTS.
 */
package com.melranor.screens.catalog.item.search

data class SearchProductsItem(val title: String, val items: List<SearchProduct>) : BaseSearchItem(SearchType.RECOMMENDED_PRODUCTS)
