/*
 * Each constant's name is the preference key under which FiltersStorage saves that filter.
 */
package com.melranor.api.storage

enum class FilterType {
    MIN_PRICE, MAX_PRICE, HAS_DISCOUNT, SORTING_POSITION
}
