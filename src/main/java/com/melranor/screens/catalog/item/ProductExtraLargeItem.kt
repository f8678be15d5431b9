/*
 * Extra-large product list item that passes the fixed value 7 and its id to BaseProduct.
 */
package com.melranor.screens.catalog.item

internal data class ProductExtraLargeItem(val id: String) : BaseProduct(7, id)
