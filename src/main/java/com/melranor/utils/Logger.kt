/*
 * Static helpers for reporting throwables. An InternetThrowable carries a request code and starts
 * the intent from ValuesUtils.networkIntent for result, while any other throwable surfaces as a
 * short toast. The log methods are empty, so logThrowable only stamps the code.
 */
package com.melranor.utils

import android.content.Context

import androidx.fragment.app.Fragment

class Logger private constructor() {

    /**
     * Throwing here, together with the private constructor, keeps the class from being
     * instantiated; only the companion is used.
     */
    init {
        throw AssertionError()
    }

    companion object {

        /**
         * Returns the same throwable so callers can pass it on; the code is written only onto an
         * InternetThrowable.
         */
        fun logThrowable(TAG: String, throwable: Throwable, code: Int): Throwable {
            e(TAG, throwable.message, throwable)
            if (throwable is InternetThrowable) throwable.code = code
            return throwable
        }

        fun showThrowable(throwable: Throwable?, context: Context?, fragment: Fragment) {
            throwable ?: return
            if (throwable is InternetThrowable) {
                // The throwable's code becomes the request code, so the fragment's result callback
                // can tell which failure started it.
                fragment.startActivityForResult(
                    ValuesUtils.networkIntent(context),
                    throwable.code
                )
            } else {
                ToastProvider.showReleaseToast(context, throwable.message)
            }
        }

        fun showInternetThrowable(
            throwable: Throwable?,
            context: Context?,
            fragment: Fragment
        ): Boolean {
            // Unlike showThrowable, null and other throwable types show no toast and just return
            // false.
            if (throwable is InternetThrowable) {
                fragment.startActivityForResult(
                    ValuesUtils.networkIntent(context),
                    throwable.code
                )
                return true
            }
            return false
        }

        // Logging output is disabled; these calls do nothing.
        fun d(tag: String, message: String?) {
        }

        fun i(tag: String, message: String?) {
        }

        fun w(tag: String, message: String?) {
        }

        fun e(tag: String, message: String?) {
        }

        fun e(tag: String, message: String?, throwable: Throwable) {
        }
    }

}
