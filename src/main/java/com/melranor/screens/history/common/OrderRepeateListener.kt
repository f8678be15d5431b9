/*
 * Callback through which OrderFragment receives a request to repeat the shown order.
 */
package com.melranor.screens.history.common

interface OrderRepeateListener {
    fun onOrderRepeate()
}
