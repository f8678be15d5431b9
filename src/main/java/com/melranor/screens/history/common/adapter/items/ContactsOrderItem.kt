package com.melranor.screens.history.common.adapter.items

/**
 * Type is always CONTACTS, whatever contactMap holds, even when empty.
 */
data class ContactsOrderItem(val contactMap: Map<String, String>) : BaseOrderItem(OrderItemType.CONTACTS)
