/*
 * Shows or hides the soft keyboard through the system InputMethodManager, and does nothing when
 * the activity, view or service is missing.
 */
package com.melranor.utils.text

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @Deprecated("Use ActivityExt")
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Hiding needs the window token of the focused view; when nothing has focus, the call is
        // skipped.
        val view = activity.currentFocus
        if (view != null) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @Deprecated("Use ActivityExt")
    fun showKeyboard(activity: Activity?, view: View?) {
        if (view == null) {
            return
        }
        // The keyboard is requested only if the view actually took focus; with a null activity,
        // focus still moves but no keyboard is shown.
        if (view.requestFocus()) {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
