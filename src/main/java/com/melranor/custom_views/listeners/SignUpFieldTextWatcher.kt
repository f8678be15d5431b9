/*
 * Copies every edited text into a sign-up field's value and asks the save listener to save after
 * each change.
 */
package com.melranor.custom_views.listeners

import android.text.Editable
import android.text.TextWatcher

import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.screens.account.SaveEditListener

class SignUpFieldTextWatcher(
    private val field: SignUpField?,
    private val saveEditListener: SaveEditListener?
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null field or listener is skipped, and a null Editable stores null rather than an
        // empty string.
        field?.value = s?.toString()
        saveEditListener?.onSave()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
