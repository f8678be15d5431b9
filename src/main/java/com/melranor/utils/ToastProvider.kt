/*
 * Wraps toast display in a class that cannot be instantiated; its companion holds deprecated
 * static helpers, and only showReleaseToast shows anything.
 */
package com.melranor.utils

import android.content.Context
import android.widget.Toast

class ToastProvider private constructor() {

    init {
        throw AssertionError()
    }

    companion object {

        // Debug toasts are disabled; this call does nothing.
        @Deprecated("use ContextExt")
        fun showDebugToast(context: Context?, t: CharSequence?) {
        }

        @Deprecated("use ContextExt")
        fun showReleaseToast(context: Context?, t: CharSequence?) {
            // Context and text go straight to Toast.makeText, shown for the short duration.
            Toast.makeText(context, t, Toast.LENGTH_SHORT).show()
        }
    }
}
