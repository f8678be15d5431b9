/*
 * Shows a bonus or discount row as one styled line of title and value, plus an icon chosen by the
 * field type.
 */
package com.melranor.screens.account.adapter.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.screens.account.items.Type
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R

class BonusHolder(itemView: View) : FieldHolder(itemView) {

    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val imageView: ImageView = itemView.findViewById(R.id.imageView)

    fun bind(signUpField: SignUpField?) {
        val title = signUpField?.title
        val value = signUpField?.value
        if (title != null && value != null) {
            // Discount values get a percent sign: title "Bonus" and value "5" give "Bonus:" and "5
            // %", joined through SpannableUtils with a space.
            val valText = if (isDiscount(signUpField)) "$value %" else value
            val pointText = "$title:"
            val spannable = SpannableUtils.stringWithSecondBoldPart(pointText, valText, ' ')
            titleTextView.text = spannable
        } else {
            // Cleared so a recycled view does not keep the previous row's text.
            titleTextView.text = null
        }
        // The icon is set on both paths for the same recycling reason.
        if (isDiscount(signUpField))
            imageView.setBackgroundResource(R.drawable.ic_discount)
        else
            imageView.setBackgroundResource(R.drawable.ic_card_giftcard)
    }

    private fun isDiscount(signUpField: SignUpField?): Boolean {
        return signUpField?.cabinetFieldType == Type.DISCOUNT_FIELD
    }

}
