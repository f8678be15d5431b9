/*
 * Formats the text after every edit: afterTextChanged passes the text through the mask and
 * replaces the whole content when the result differs. installOn runs that step once, so text
 * already in the field is formatted straight away.
 */
package com.melranor.utils.mask_utils.watchers

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText
import com.melranor.utils.mask_utils.MaskImpl

/**
 * Keeps the text of an EditText formatted by the mask; a reformatted text gets the cursor at its
 * end.
 */
class MaskFormatWatcher(private val mask: MaskImpl) : TextWatcher {

    /**
     * replace triggers afterTextChanged again on this watcher; while the flag is set, that nested
     * call returns at once.
     */
    private var formatting = false

    fun installOn(editText: EditText) {
        editText.addTextChangedListener(this)
        afterTextChanged(editText.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || formatting) return
        val formatted = mask.format(s)
        // Equal text returns here, so there is no replace and the cursor stays where the user put
        // it.
        if (formatted == s.toString()) return
        formatting = true
        s.replace(0, s.length, formatted)
        Selection.setSelection(s, s.length)
        formatting = false
    }
}
