/*
 * Int tags stored in BaseOrderItem.type; the six values 0 to 5 are all distinct.
 */
package com.melranor.screens.history.common.adapter.items

object OrderItemType {
    const val ORDER_INFO = 0
    const val CABINET_ORDER_INFO = 1
    const val SIMPLE_ITEM = 2
    const val PRICE_INFO = 3
    const val REPEAT = 4
    const val CONTACTS = 5
}
