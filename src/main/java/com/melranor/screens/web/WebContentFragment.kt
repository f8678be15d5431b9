/*
 * Shows an HTML string, passed in through the arguments, in a WebView. Callers build the arguments
 * with fragmentBundle and pass them to newInstance. onCreate reads the string, and onViewCreated
 * loads it, hides the progress bar and reveals the WebView.
 */
package com.melranor.screens.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment

class WebContentFragment : InjectAbstractFragment() {


    companion object {

        private const val ARG_CONTENT = "content"

        fun fragmentBundle(content: String?) = Bundle().apply {
            putString(ARG_CONTENT, content)
        }

        fun newInstance(bundle: Bundle?): WebContentFragment {
            return WebContentFragment().apply {
                // A null bundle leaves arguments null, so text also stays null.
                arguments = bundle
            }
        }

    }

    override fun getLayoutRes(): Int {
        return com.melranor8166.app.R.layout.fragment_web_static
    }

    override fun getTitle(): String? {
        return null
    }

    private var text: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = arguments?.getString(ARG_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView)
                .loadDataWithBaseURL(null, text, "text/html", Charsets.UTF_8.name(), null)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
    }
}
