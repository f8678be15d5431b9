/*
 * Binds an editable labelled text row: the field's title becomes the hint, its value the text, and
 * its type the keyboard input type. Edits go through a new SignUpFieldTextWatcher built for the
 * current field and listener on every bind.
 */
package com.melranor.screens.account.adapter.holders

import android.text.InputType
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.melranor.api.serializable_items.FieldType
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.custom_views.listeners.SignUpFieldTextWatcher
import com.melranor.screens.account.SaveEditListener
import com.melranor8166.app.R

class TitleHolder(itemView: View) : FieldHolder(itemView) {

    private val textInputLayout: TextInputLayout? = itemView.findViewById(R.id.textInputLayout)

    private var textWatcher: SignUpFieldTextWatcher? = null

    fun bind(signUpField: SignUpField?, saveEditListener: SaveEditListener?) {
        textInputLayout?.hint = signUpField?.title
        with(textInputLayout?.editText) {
            // The previous row's watcher is removed before setText, otherwise loading this field's
            // value would reach the old field's watcher.
            textWatcher?.let { this?.removeTextChangedListener(it) }
            this?.setText(signUpField?.value)
            // Editable only when the field says so; a null flag means read-only.
            this?.isFocusable = signUpField?.editable ?: false
            this?.isClickable = false
            when (signUpField?.type) {
                FieldType.EMAIL -> this?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                FieldType.NUMBER -> this?.inputType = InputType.TYPE_CLASS_NUMBER
                FieldType.PHONE -> this?.inputType = InputType.TYPE_CLASS_PHONE
                // Password fields use a masked text input type
                FieldType.PASSWORD -> {
                    this?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                else -> this?.inputType = InputType.TYPE_CLASS_TEXT
            }
            // Added after setText so the initial value does not reach the new watcher as a change.
            textWatcher = SignUpFieldTextWatcher(signUpField, saveEditListener)
            textWatcher?.let { this?.addTextChangedListener(it) }
        }
    }
}
