/*
 * Item tagged CONTACTS that carries a map from string keys to string values.
 */
package com.melranor.screens.history.common.adapter.items

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContactsOrderItem(val contactMap: Map<String, String>) : BaseOrderItem(OrderItemType.CONTACTS)
