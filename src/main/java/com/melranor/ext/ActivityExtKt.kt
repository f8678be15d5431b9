/*
 * Hides or shows the soft keyboard through InputMethodManager. Hiding uses the focused view's
 * window token and does nothing when no view has focus. Showing happens only if the given view is
 * non-null and accepts focus.
 */
package com.melranor.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    this.currentFocus?.let { view ->
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Activity.showKeyboard(view: View?) {
    if (view != null && view.requestFocus()) {
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
