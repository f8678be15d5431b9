/*
 * Large product list item that passes the fixed value 5 and its id to BaseProduct.
 */
package com.melranor.screens.catalog.item

internal data class ProductLargeItem(val id: String) : BaseProduct(5, id)
