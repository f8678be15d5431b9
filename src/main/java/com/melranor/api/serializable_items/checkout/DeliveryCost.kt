/*
 * Serializable pairing of a delivery type with its cost value.
 */
package com.melranor.api.serializable_items.checkout

import java.io.Serializable

data class DeliveryCost(
    val type: DeliveryType?,
    val value: Double
) : Serializable
