/*
 * Callback for a chosen autocomplete prediction, which may be null.
 */
package com.melranor.screens.region

import com.google.android.libraries.places.compat.AutocompletePrediction

interface PlaceSelectedListener {

    fun onPlaceSelected(prediction: AutocompletePrediction?)
}
