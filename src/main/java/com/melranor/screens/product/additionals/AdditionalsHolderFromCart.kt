/*
 * Singleton holding shared mutable state: a mandatory flag, a list of groups and a product.
 */
package com.melranor.screens.product.additionals

import com.melranor.screens.catalog.item.BaseProduct

object AdditionalsHolderFromCart {

    var additionalsAreMandatory = false

    var additionalsGroupsList = arrayListOf<AdditionalsGroups>()

    var product = BaseProduct(0, "")

    /**
     * Empties the list in place and replaces product; additionalsAreMandatory keeps its value.
     */
    fun reset() {
        additionalsGroupsList.clear()
        product = BaseProduct(0, "")
    }
}
