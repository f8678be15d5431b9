/*
 * Room entity for one cart summary row: total and promo prices, cart and favourite counts, and an
 * optional promo code.
 */
package com.melranor.screens.cart.item

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CartInfo(
        @PrimaryKey(autoGenerate = true)
        var key: Int = 0,
        var totalPrice: Double = 0.0,
        var countCart: Int = 0,
        var countFavourites: Int = 0,
        var priceWithPromo: Double = 0.0,
        var promo: String?
)
