/*
 * Holds checkout choices in one shared singleton: region, street address, delivery method, payment
 * and outpost point. Setters cascade so stale data is dropped: a new prediction clears its
 * resolved place, and a new region place clears the address. The combined place prefers the
 * address place and falls back to the region place.
 */
package com.melranor.screens.checkout

import com.google.android.libraries.places.compat.AutocompletePrediction
import com.google.android.libraries.places.compat.Place
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.checkout.DeliveryMethod
import com.melranor.api.serializable_items.checkout.Payment
import com.melranor.api.serializable_items.points.Point

object CheckoutData {
    class AddressData {
        var title: String? = null

        var place: Place? = null

        /**
         * A different prediction invalidates the place resolved from the old one; assigning an
         * equal prediction keeps it.
         */
        var autoComplete: AutocompletePrediction? = null
            set(value) {
                if (field != value) {
                    place = null
                }
                field = value
            }
    }

    class RegionData {
        var region: Region? = null

        var id: String? = null

        var title: String? = null

        var place: Place? = null
            set(value) {
                val previousPlace = field
                val previousPlaceId = field?.id
                // The address survives only when old and new places share a non-null id: id A
                // replaced by another A keeps it, while A to B, A to null or null to anything
                // clears it.
                if ((previousPlace == null) || (previousPlaceId == null) || (previousPlaceId != value?.id)) {
                    clearAddress()
                }
                field = value
            }

        var autoComplete: AutocompletePrediction? = null
            set(value) {
                if (field != value) {
                    // Assigning null here runs the place setter above, so any change of region
                    // prediction also clears the address.
                    place = null
                }
                field = value
            }
    }

    val regionData = RegionData()
    val addressData = AddressData()
    val place: Place?
        get() = if (addressData.place != null) {
            addressData.place
        } else {
            regionData.place
        }

    var delivery: DeliveryMethod? = null
    var payment: Payment? = null
    var outpostPoint: Point? = null

    fun clearAddress() {
        // The autoComplete setter below clears place again only if the prediction changed.
        addressData.place = null
        addressData.autoComplete = null
    }
}
