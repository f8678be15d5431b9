/*
 * Turns a typed text constraint into place suggestions shown in a RecyclerView. The Filter from
 * getFilter calls getAutocomplete on its worker thread, which queries the GeoDataClient and blocks
 * until the answer arrives. publishResults then hands the predictions to submitList, where
 * DIFF_CALLBACK works out row changes by place id and full text. Each row is bound by
 * PredictionHolder, which passes clicks to the one shared PlaceSelectedListener.
 */
package com.melranor.screens.region.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.AutocompletePrediction
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.gms.common.data.DataBufferUtils
import com.melranor.api.serializable_items.regions.PlaceType
import com.melranor.screens.region.PlaceSelectedListener
import com.melranor.utils.Logger
import com.melranor8166.app.R
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PlacesAutoCompleteAdapter(
    private val geoDataClient: GeoDataClient,
    private var bounds: LatLngBounds?,
    private val placeFilter: AutocompleteFilter,
    private val listener: PlaceSelectedListener
) : ListAdapter<AutocompletePrediction, PredictionHolder>(DIFF_CALLBACK), Filterable {

    companion object {
        private const val TAG = "PlacesAutoCompleteAdapter"

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AutocompletePrediction>() {
            override fun areItemsTheSame(
                oldItem: AutocompletePrediction,
                newItem: AutocompletePrediction
            ): Boolean {

                // An old item with no place id never matches anything, so such rows are always
                // treated as removed and reinserted.
                return oldItem.placeId?.run {
                    this == newItem.placeId
                } ?: false
            }

            override fun areContentsTheSame(
                oldItem: AutocompletePrediction,
                newItem: AutocompletePrediction
            ): Boolean {

                // Compares the full text with no styling applied, so a prediction that keeps its
                // id but changes its text is rebound.
                return oldItem.getFullText(null) == newItem.getFullText(null)

            }
        }
    }

    override fun getFilter(): Filter {

        return object : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint yields an empty list without any query. getAutocomplete may
                // return null on failure, and the count line below turns that into 0.
                val filterData = if (constraint != null) getAutocomplete(constraint) else ArrayList()
                results.values = filterData
                results.count = filterData?.size ?: 0
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Zero or missing results clear the list rather than leaving the previous
                // suggestions on screen.
                if (results != null && results.count > 0) {
                    submitList((results.values as? Collection<*>)
                        ?.map { item ->
                            val prediction = item as? AutocompletePrediction
                            PlaceType.checkPlaceType(
                                prediction?.placeTypes,
                                PlaceType.getPlaceType(placeFilter.typeFilter)
                            )
                            prediction
                        } ?: listOf())

                } else {
                    submitList(listOf())
                }

            }

            override fun convertResultToString(resultValue: Any?): CharSequence {

                // When the filter needs a string for a chosen result, a prediction gives only its
                // primary text. Any other value falls back to Filter's default conversion.
                return if (resultValue is AutocompletePrediction) {
                    resultValue.getPrimaryText(null)
                } else {
                    super.convertResultToString(resultValue)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): PredictionHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        return PredictionHolder(layoutInflater.inflate(R.layout.holder_place, viewGroup, false))
    }

    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        // getItem reads from the list most recently given to submitList. The same listener is
        // passed to every row.
        holder.bindView(getItem(position), listener)
    }

    private fun getAutocomplete(constraint: CharSequence): ArrayList<AutocompletePrediction>? {

        Logger.i(
            TAG, "Starting autocomplete query for: $constraint"
        )

        // bounds mode passed to the places API depends on whether bounds are set
        val boundsType =
            if (bounds == null) {
                1
            } else {
                2
            }


        // The request starts asynchronously and the returned Task is awaited below. Blocking here
        // is only allowed because performFiltering runs off the main thread.
        val results = geoDataClient.getAutocompletePredictions(
            constraint.toString(), bounds, boundsType,
            placeFilter
        )

        try {
            // Waits at most 60 seconds. A failure, interruption or timeout is only printed, and
            // the outcome is read from the task afterwards.
            Tasks.await(results, 60, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }
        // Reading result on a failed task throws RuntimeExecutionException, which is logged and
        // turned into null. An empty list then reaches the screen through performFiltering.
        return try {
            val autocompletePredictions = results.result
            Logger.i(
                TAG,
                "Query completed. Received " + autocompletePredictions?.count + " predictions."
            )
            // Copies the buffered predictions into an ArrayList and releases the buffer, so the
            // returned list stays usable after the buffer is closed.
            DataBufferUtils.freezeAndClose(autocompletePredictions)

        } catch (e: RuntimeExecutionException) {
            Logger.e(TAG, "Error getting autocomplete prediction API call", e)
            null
        }
    }

}
