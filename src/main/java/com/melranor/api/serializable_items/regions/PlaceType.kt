/*
 * Classifies a place by numeric codes: the list-based getPlaceType takes the first known code
 * found by getPlaceCode, then findType maps it to an enum value, which Gson reads or writes as
 * lowercase names.
 */
package com.melranor.api.serializable_items.regions

import com.google.gson.annotations.SerializedName

enum class PlaceType {

    @SerializedName("country")
    COUNTRY,

    @SerializedName("region")
    REGION,

    @SerializedName("street")
    STREET,

    @SerializedName("building")
    BUILDING;

    companion object {

        const val COUNTRY_CODE = 1005
        const val REGION_CODE = 1009
        const val STREET_CODE = 1020
        const val BUILDING_CODE = 1021

        fun getPlaceType(list: List<Int>?): PlaceType? {
            return findType(getPlaceCode(list))
        }

        fun getPlaceCode(list: List<Int>?): Int? {

            return list?.firstOrNull {
                it == COUNTRY_CODE || it == REGION_CODE || it == STREET_CODE || it == BUILDING_CODE
            }
        }

        @Suppress("unused")
        fun checkPlaceType(list: List<Int>?, type: Int): Boolean {
            return !list?.filter { it == type }.isNullOrEmpty()
        }

        /**
         * Any unknown or null code, including one from an empty or missing list, falls back to
         * STREET, so the list-based getPlaceType never returns null.
         */
        fun findType(code: Int?): PlaceType? {
            return when (code) {
                COUNTRY_CODE -> COUNTRY
                REGION_CODE -> REGION
                STREET_CODE -> STREET
                BUILDING_CODE -> BUILDING
                else -> STREET
            }
        }

        // Maps an autocomplete filter type to a place code
        @Suppress("unused") fun getPlaceType(autocompleteFilterType: Int): Int {
            // For example, filter 4 gives 1009, while any unlisted filter, such as 0, gives 1020.
            return when (autocompleteFilterType) {
                4 -> REGION_CODE
                2 -> BUILDING_CODE
                else -> STREET_CODE
            }
        }
    }
}
