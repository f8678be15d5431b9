/*
 * Clears the error on the given TextInputLayout whenever its text is edited, including
 * programmatic changes. It must be added to the EditText as a TextWatcher to take effect, and the
 * focus callback does nothing.
 */
package com.melranor.utils.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class ErrorRemoveOnFocusChangeListener implements View.OnFocusChangeListener, TextWatcher {

    private final TextInputLayout textInputLayout;

    public ErrorRemoveOnFocusChangeListener(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        CheckOutUtils.removeError(textInputLayout);
    }
}
