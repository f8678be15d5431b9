/*
 * Turns a tag's shape text into one of two shapes.
 */
package com.melranor.api.serializable_items.shop_item

enum class TagType {
    CIRCLE,
    SQUARE;

    companion object {
        /**
         * Matching ignores case, so "circle" gives CIRCLE; null or any other text gives SQUARE.
         */
        fun getType(name: String?): TagType {
            return when (name?.toUpperCase()) {
                CIRCLE.name -> CIRCLE
                else -> SQUARE
            }
        }
    }
}
