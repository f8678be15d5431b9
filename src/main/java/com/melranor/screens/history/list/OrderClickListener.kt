/*
 * Receives clicks on an order; OrdersListFragment implements it and hands itself to
 * OrdersListAdapter.
 */
package com.melranor.screens.history.list

import com.melranor.screens.history.list.adapter.items.UniversalOrder

interface OrderClickListener {
    fun onOrderClick(order: UniversalOrder)
}
