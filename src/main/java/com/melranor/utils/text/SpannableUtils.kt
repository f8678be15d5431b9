/*
 * Builds styled Spannable text and fills a WebView or TextView with HTML. The span builders each
 * wrap a new SpannableString and add one or two spans over index ranges taken from the input
 * lengths. The "place" methods put a part in place of "$" and style the first such position.
 * setTextSmart either shows HTML in the TextView or loads it into the WebView, where every link
 * tap goes through check. check offers the URL to the phone and email providers first and
 * otherwise opens it on the router's web screen.
 */
package com.melranor.utils.text

import android.annotation.TargetApi
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity

import com.melranor.ReferenceApplication
import com.melranor.listeners.ProgressChromeClient
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.check_providers.CheckProvider
import com.melranor.utils.check_providers.EmailCheckProvider
import com.melranor.utils.check_providers.PhoneCheckProvider

import ru.terrakok.cicerone.Router

object SpannableUtils {

    /**
     * Read when the object is first used, so the application instance must already exist by then.
     */
    private val router: Router = ReferenceApplication.getInstance().router

    /**
     * Phone is tried before email, and check stops at the first provider that accepts a URL.
     */
    private val checkProviders: List<CheckProvider> = List(2) { i ->
        if (i == 0) {
            PhoneCheckProvider()
        } else {
            EmailCheckProvider()
        }
    }

    /**
     * Start is first.length + 1 because the splitter is one Char; first "Total", second "5", ':'
     * gives "Total:7"-style text "Total:5" with bold and underline over 6..7.
     */
    fun stringWithSecondBoldUnderlinePart(first: String, second: String, splitter: Char): Spannable {
        val spannable = SpannableUtils.stringWithSecondBoldPart(first, second, splitter)
        spannable.setSpan(UnderlineSpan(), first.length + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Colour covers [0, first.length), so the splitter and second part stay uncoloured.
     */
    fun stringWithFirstColoredAndSecondUnderlinePart(first: String, second: String, splitter: String, colorOfFirstPart: Int): Spannable {
        val spannable = SpannableUtils.stringWithSecondUnderlinePart(first, second, splitter)
        spannable.setSpan(ForegroundColorSpan(colorOfFirstPart), 0, first.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun stringWithSecondUnderlinePart(first: String, second: String, splitter: String): Spannable {
        val spannable = SpannableString(first + splitter + second)
        // first "Sum", splitter " = ", second "10" gives "Sum = 10" with underline over 6..8.
        spannable.setSpan(UnderlineSpan(), first.length + splitter.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun stringWithSecondBoldPart(first: String, second: String, splitter: Char): Spannable {
        val spannable = SpannableString(first + splitter + second)
        spannable.setSpan(StyleSpan(Typeface.BOLD), first.length + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun underlineString(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun strikethroughString(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(StrikethroughSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun boldString(string: String): Spannable {
        val spannable = SpannableString(string)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    // Shows the drawable in place of the first "$" character
    fun placeImage(string: String, drawable: Drawable): Spannable {
        val charPosition = string.indexOf("$")
        // Bounds of 32 by 32 are set on the drawable even when there is no "$".
        drawable.setBounds(0, 0, 32, 32)
        val spannable = SpannableString.valueOf(string)
        if (charPosition == -1) {
            return spannable
        }
        // The span covers only the "$", so the text keeps its length and the image is drawn over
        // that one character.
        spannable.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), charPosition, charPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun placeTypefacedString(string: String, part: String, typeface: Int): Spannable {
        val charPosition = string.indexOf("$")
        if (charPosition == -1) {
            return SpannableString.valueOf(string)
        }
        // replace swaps every "$", but the span below starts only at the first one; "Hi $!" with
        // part "Ann" becomes "Hi Ann!" with the style over 3..6.
        val spannable = SpannableString.valueOf(string.replace("$", part))
        spannable.setSpan(StyleSpan(typeface), charPosition, charPosition + part.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun placeTypefacedColoredString(string: String?, part: String?, color: Int, typeface: Int): Spannable {
        val charPosition = string?.indexOf("$") ?: -1
        if (charPosition == -1) {
            return SpannableString.valueOf(string)
        }
        // A null part keeps the "$" in the text, and both spans then have zero length at its
        // position.
        val spannable = SpannableString.valueOf(part?.run { string?.replace("$", this) } ?: string)
        spannable.setSpan(StyleSpan(typeface), charPosition, charPosition + (part?.length ?: 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(color), charPosition, charPosition + (part?.length ?: 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * With a null part the string comes back unchanged; with no "$" it is returned as is.
     */
    fun placeString(string: String?, part: String?): String? {
        val charPosition = string?.indexOf("$") ?: -1
        if (charPosition == -1) {
            return string
        }
        return part?.run { string?.replace("$", this) } ?: string
    }

    fun setHtmlText(textView: TextView, text: String?) {
        // A null text leaves the TextView's current text in place.
        text?.let {
            textView.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)
        }
    }

    @Suppress("DEPRECATION")
    fun setTextSmart(text: String, showInWebView: Boolean, textView: TextView, webView: WebView,
                     webLayout: View, progressBar: ProgressBar, activity: FragmentActivity?) {
        val defaultCharset = Charsets.UTF_8.name()
        if (!showInWebView) {
            webLayout.visibility = View.GONE
            setHtmlText(textView, text)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
            // The WebView is hidden here, and nothing in this method makes it visible again.
            webView.visibility = View.GONE
            webLayout.visibility = View.VISIBLE
            webView.webChromeClient = ProgressChromeClient(progressBar)
            // Both overloads go to check: the WebResourceRequest one on API 21 and up, the String
            // one on older devices.
            webView.webViewClient = object : WebViewClient() {

                @TargetApi(21)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return check(request.getUrl().toString(), webView, activity)
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String) = check(url, webView, activity)
            }
            // The base URL is null and the HTML is read as UTF-8.
            webView.loadDataWithBaseURL(null, text, "text/html", defaultCharset, null)
        }
    }

    private fun goToWebFragment(url: String) {
        router.navigateTo(CiceroneScreens.WebScreen(WebStaticFragment.getBundleToUrl(url, null, false, false)))
    }

    /**
     * Always returns true, so the WebView never follows a tapped link itself; a null activity or
     * an empty URL does nothing further.
     */
    private fun check(url: String, webView: WebView, activity: FragmentActivity?): Boolean {
        activity ?: return true
        if (url.isEmpty()) return true
        checkProviders.forEach {
            if (it.check(url, activity)) {
                // Runs only when a provider accepts the URL, and no later provider is asked.
                webView.reload()
                return true
            }
        }
        // Any other URL opens on the web screen, and the WebView stays on its own content.
        goToWebFragment(url)
        return true
    }
}
