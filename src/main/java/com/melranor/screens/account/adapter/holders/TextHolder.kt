/*
 * Shows the field's value in one text view by passing it to SpannableUtils.setHtmlText, which also
 * receives null when the field is null.
 */
package com.melranor.screens.account.adapter.holders

import android.view.View
import android.widget.TextView
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R

class TextHolder(itemView: View) : FieldHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.textView)

    fun bind(signUpField: SignUpField?) {
        SpannableUtils.setHtmlText(textView, signUpField?.value)
    }
}
