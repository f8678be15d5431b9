/*
 * Immutable product data for search rows; price is required, while oldPrice may be null.
 */
package com.melranor.screens.catalog.item.search

data class SearchProduct(
    val id: String,
    val image: String,
    val title: String,
    val price: Double,
    val oldPrice: Double?
)
