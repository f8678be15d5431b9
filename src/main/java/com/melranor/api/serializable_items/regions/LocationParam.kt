/*
 * Gson-mapped place reference pairing a place_id with an optional place type.
 */
package com.melranor.api.serializable_items.regions

import com.google.gson.annotations.SerializedName

data class LocationParam (
        @SerializedName("place_id") var placeId: String,
        @SerializedName("type") var placeType: PlaceType?
)
