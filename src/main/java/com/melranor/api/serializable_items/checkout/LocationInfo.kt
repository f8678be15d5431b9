/*
 * Room row of the location table, filled by Gson from place_id and type.
 */
package com.melranor.api.serializable_items.checkout

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.regions.LocationParam
import com.melranor.api.serializable_items.regions.PlaceType

@Entity(tableName = "location")
data class LocationInfo(
    @SerializedName("place_id") var placeId: String,
    @SerializedName("type") var placeType: Int?
) {
    @PrimaryKey
    var id: Int = 0

    fun makeLocationParam(): LocationParam? {
        // Passes the nullable placeType code to PlaceType.findType.
        return LocationParam(placeId, PlaceType.findType(placeType))
    }
}
