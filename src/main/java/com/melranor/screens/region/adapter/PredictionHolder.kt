/*
 * Fills one prediction row with the prediction's unstyled primary and secondary text, and reports
 * clicks on the whole row to the given listener.
 */
package com.melranor.screens.region.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.compat.AutocompletePrediction
import com.melranor.reference.R
import com.melranor.screens.region.PlaceSelectedListener

class PredictionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up again on every bind. A null prediction blanks both texts, and a click on
     * that row still reports null to the listener.
     */
    fun bindView(prediction: AutocompletePrediction?, listener: PlaceSelectedListener) {

        val primaryTextView = itemView.findViewById<TextView>(R.id.primaryTextView)
        primaryTextView.text = prediction?.getPrimaryText(null)

        val secondaryTextView = itemView.findViewById<TextView>(R.id.secondaryTextView)
        secondaryTextView.text = prediction?.getSecondaryText(null)

        itemView.setOnClickListener {
            listener.onPlaceSelected(prediction)
        }
    }
}
