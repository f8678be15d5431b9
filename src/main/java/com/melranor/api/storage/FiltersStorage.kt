/*
 * Saves the user's product filter choices in SharedPreferences, keyed by FilterType names.
 * preferences must be assigned before use; while it is null, every write is skipped and every read
 * returns null.
 */
package com.melranor.api.storage

import android.content.SharedPreferences
import com.melranor.screens.product.items.FilterData

object FiltersStorage {
    var preferences: SharedPreferences? = null

    /**
     * A missing key reads as null here, false for booleans and 0 for ints.
     */
    fun getPrefString(type: FilterType) = preferences?.getString(type.name, null)
    /**
     * apply() writes to disk in the background, so the call does not wait for the save.
     */
    fun putPrefString(type: FilterType, value: String?) {
        preferences?.edit()?.putString(type.name, value)?.apply()
    }

    fun getPrefBoolean(type: FilterType) = preferences?.getBoolean(type.name, false)
    fun putPrefBoolean(type: FilterType, value: Boolean) {
        preferences?.edit()?.putBoolean(type.name, value)?.apply()
    }

    fun getPrefInt(type: FilterType) = preferences?.getInt(type.name, 0)
    fun putPrefInt(type: FilterType, value: Int) {
        preferences?.edit()?.putInt(type.name, value)?.apply()
    }

    /**
     * A null filterData stores null prices and false for discount; SORTING_POSITION is left
     * unchanged.
     */
    fun updateFilterStorage(filterData: FilterData?) {
        putPrefString(FilterType.MIN_PRICE, filterData?.priceRange?.userMin)
        putPrefString(FilterType.MAX_PRICE, filterData?.priceRange?.userMax)
        putPrefBoolean(FilterType.HAS_DISCOUNT, filterData?.isHasDiscount ?: false)
    }

    /**
     * Removes every key in these preferences, not just the FilterType ones.
     */
    fun clearFilters() {
        preferences?.edit()?.clear()?.apply()
    }

}
