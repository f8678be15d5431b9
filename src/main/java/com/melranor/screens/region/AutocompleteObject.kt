package com.melranor.screens.region

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.common.data.DataBufferUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.AutocompletePrediction
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse
import com.google.android.libraries.places.compat.GeoDataClient
import com.melranor.utils.Logger
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Both search methods block: Tasks.await and Geocoder.getFromLocation wait for a result, so
 * callers must stay off the main thread.
 */
object AutocompleteObject {

    private const val TAG = "AutocompleteObject"

    fun getAutocomplete(geoDataClient: GeoDataClient, text: String, filterType: Int, bounds: LatLngBounds? = null): ArrayList<AutocompletePrediction>? {
        // Get the Task to wait for the prediction to complete
        var autocomplete: Task<AutocompletePredictionBufferResponse> = geoDataClient.getAutocompletePredictions(
                text,
                bounds,
                when (bounds) {
                    // This argument depends only on whether bounds were given: 1 without bounds, 2
                    // with them.
                    null -> 1
                    else -> 2
                },
                AutocompleteFilter.Builder().build())
        try {
            // Waits at most 60 seconds. Failures here are only printed, and the result is still
            // read below.
            Tasks.await(autocomplete, 60, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }

        // Extract the predictions from the Task and freeze them
        return try {
           // Reading the result of a failed task throws RuntimeExecutionException, and of a task
           // still running after the wait IllegalStateException; both are caught below and give
           // null. freezeAndClose copies the predictions into a list and closes the buffer, so the
           // list stays usable afterwards.
           DataBufferUtils.freezeAndClose(autocomplete.result)
        } catch (e: RuntimeExecutionException) {
            Logger.e(TAG, "Error getting autocomplete prediction API call", e)
            null
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "Error getting autocomplete prediction API call", e)
            null
        }

    }

    /**
     * Returns an empty string when the point is null, nothing is found, or the geocoder throws
     * IOException.
     */
    fun getAddress(geocoder: Geocoder, selectedLatLng: LatLng?): String {
        var address = ""
        selectedLatLng?.let {
            val latitude = it.latitude
            val longitude = it.longitude

            var addresses: List<Address>
            try {
                // Asks for at most one address.
                addresses = geocoder.getFromLocation(latitude, longitude, 1)
                if (addresses != null && !addresses.isEmpty()) {
                    addresses[0].let {
                        // Street plus house number is preferred, for example "Main St" and "12"
                        // give "Main St 12", and a street without a number gives "Main St".
                        // Otherwise the first address line is used, or "".
                        address = it.thoroughfare?.let { thoroughfare ->
                            listOfNotNull(thoroughfare, it.subThoroughfare).joinToString(" ")
                        } ?: (it.getAddressLine(0) ?: "")
                    }

                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return address
    }

    /**
     * Address searches always use mode 2, the value also used when bounds are given.
     */
    fun getAutocompleteToAddress(geoDataClient: GeoDataClient, addressString: String, bounds: LatLngBounds?): ArrayList<AutocompletePrediction>? =
            getAutocomplete(geoDataClient, addressString, 2, bounds)

    /**
     * Reverse-geocodes the point and runs an unbounded search on the resulting street text.
     * Returns null when the point is null, no address is found, or an IOException occurs.
     */
    fun getAutocomplete(geoDataClient: GeoDataClient, context: Context?, selectedLatLng: LatLng?): ArrayList<AutocompletePrediction>? {
        selectedLatLng?.let {
            val latitude = it.latitude
            val longitude = it.longitude

            val geocoder = Geocoder(context, Locale.getDefault())
            var addresses: List<Address>

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1)
                if (addresses != null && !addresses.isEmpty()) {
                   addresses[0].let {
                        val searchText = it.thoroughfare?.let { thoroughfare ->
                            listOfNotNull(thoroughfare, it.subThoroughfare).joinToString(" ")
                        } ?: (it.getAddressLine(0) ?: "")

                       return getAutocomplete(geoDataClient, searchText, 2, null)
                    }

                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Bounds built from a single point have zero size.
     */
    fun makeLatLngBounds(latLng: LatLng?): LatLngBounds = LatLngBounds.Builder().include(latLng).build()
}
