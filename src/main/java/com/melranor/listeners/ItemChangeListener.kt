/*
 * Callback that receives a changed shop item id as a string.
 */
package com.melranor.listeners

interface ItemChangeListener {
    fun onShopItemIdChange(id: String)
}
