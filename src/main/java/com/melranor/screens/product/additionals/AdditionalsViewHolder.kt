/*
 * Holds the views of one additionals row: an image, a title, a price, a checkbox and an
 * AdditionalsStepper. Each view is looked up by id once, when the holder is created, so binding
 * code can reuse the references without searching again.
 */
package com.melranor.screens.product.additionals

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.custom_views.AdditionalsStepper
import com.melranor.reference.R

class AdditionalsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val additionIv: ImageView = view.findViewById(R.id.addition_imageView)
    val additionTitleTv: TextView = view.findViewById(R.id.addition_title_textview)
    val additionPriceTv: TextView = view.findViewById(R.id.addition_price_textview)
    val additionCb : CheckBox = view.findViewById(R.id.addition_checkBox)
    val additionStepper : AdditionalsStepper = view.findViewById(R.id.addition_stepper)
}
