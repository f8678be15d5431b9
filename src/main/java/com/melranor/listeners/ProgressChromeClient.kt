/*
 * Swaps a progress bar and the page view while a page loads. The bar appears and the page hides
 * only when the bar was GONE and progress is below 100. At exactly 100 the page is shown and the
 * bar hidden.
 */
package com.melranor.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class ProgressChromeClient(private val progressBar: ProgressBar) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (progressBar.visibility == View.GONE && newProgress < 100) {
            progressBar.visibility = View.VISIBLE
            view?.visibility = View.GONE
        }
        if (newProgress == 100) {
            progressBar.visibility = View.GONE
            view?.visibility = View.VISIBLE
        }
    }
}
