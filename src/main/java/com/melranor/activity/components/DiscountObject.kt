/*
 * Holds one process-wide mutable discount value that starts at zero.
 */
package com.melranor.activity.components

object DiscountObject {
    var discountValue = 0.0
}
