/*
 * Shows one news record or article, whose id and article flag travel in the arguments built by
 * fragmentBundle. onCreate reads those arguments and injects the view-model factory, and
 * onActivityCreated asks NewsViewModel to load the record, then observes its loading, record and
 * error LiveData. Each record that arrives is bound into the image, date, title and HTML body
 * views, and is passed to the host activity for its toolbar image and subtitle. The last record is
 * kept for the share menu action, and an OK result for REQ_INIT reloads it.
 */
package com.melranor.screens.news

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.Keep
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.button.MaterialButton
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.activity.FragmentControlInterface
import com.melranor.api.serializable_items.NewsRecord
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.news.components.NewsViewModel
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.Logger.Companion.showThrowable
import com.melranor.utils.text.DurationFormatter
import com.melranor.utils.text.SpannableUtils

import javax.inject.Inject

import ru.terrakok.cicerone.Router

@Keep
class NewsDetailFragment : InjectAbstractFragment() {

    companion object {
        /**
         * Request code passed to updateNewsRecord and matched again in onActivityResult, where an
         * OK result repeats the same load.
         */
        private const val REQ_INIT = 250

        private const val ARG_ID = "id"
        private const val ARG_IS_ARTICLE = "is article"

        fun newInstance(args: Bundle?) = NewsDetailFragment().apply {
            arguments = args
        }

        /**
         * The keys written here must match those read in onCreate, since newInstance stores this
         * bundle as the arguments unchanged.
         */
        fun fragmentBundle(articleId: String, isArticle: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_ID, articleId)
            bundle.putBoolean(ARG_IS_ARTICLE, isArticle)
            return bundle
        }
    }

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stays null when there are no arguments or no id, and then onActivityCreated never requests a
     * load.
     */
    private var articleId: String? = null
    private var isArticle: Boolean = false
    private lateinit var viewModel: NewsViewModel
    /**
     * Holds the last value emitted by viewModel.newsRecord; share does nothing while it is null.
     */
    private var newsRecord: NewsRecord? = null

    private lateinit var router: Router

    override fun getLayoutRes() = R.layout.fragment_news_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true)
        arguments?.let {
            articleId = arguments?.getString(ARG_ID)
            // This runs only inside let on non-null arguments, so the non-null assertion cannot
            // throw here.
            isArticle = arguments!!.getBoolean(ARG_IS_ARTICLE)
        }
        router = ReferenceApplication.getInstance().router
        // Fills viewModelFactory, which onActivityCreated needs, so this has to come first.
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun getTitle(): String {
        return ""
    }

    override fun showHomeInToolbar(): Boolean {
        return true
    }

    override fun showImage(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping the model to this fragment lets the same instance survive configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(NewsViewModel::class.java)
        if (articleId != null) {
            viewModel.updateNewsRecord(articleId, isArticle, REQ_INIT)
        }
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // Comparing with true makes a null status hide the progress bar, just as false does.
            if (it == true) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })
        viewModel.newsRecord.observe(viewLifecycleOwner, Observer<NewsRecord> {
            newsRecord = it
            // A null emission clears newsRecord but leaves the views showing the previous content.
            if (it != null) {
                processNewsRecord(it)
            }
        })
        viewModel.error.observe(viewLifecycleOwner, Observer {
            showThrowable(it, context, this)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code or request code is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQ_INIT -> {
                        viewModel.updateNewsRecord(articleId, isArticle, REQ_INIT)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_share, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_share)?.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                share()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun processNewsRecord(record: NewsRecord) {
        GlideApp
                .with(context!!)
                .load(record.icon.defaultIcon)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.iconImageView))
        requireView().findViewById<TextView>(R.id.dateTextView).apply {
            // record.date is in seconds, so it is multiplied by 1000 to get milliseconds; for
            // example, 1,600,000,000 becomes 1,600,000,000,000.
            text = DurationFormatter.formatHumanReadableDate(
                    time = record.date.times(1000L),
                    months = resources.getStringArray(R.array.months)
            )
        }
        requireView().findViewById<TextView>(R.id.titleTextView).apply {
            text = record.title
        }
        // The content is rendered as HTML markup, not as plain text.
        SpannableUtils.setHtmlText(requireView().findViewById<TextView>(R.id.bodyTextView), record.content)
        // Articles hide the button. Other records show it, and it opens record.url in a web screen
        // titled with the record title.
        if (isArticle) {
            requireView().findViewById<MaterialButton>(R.id.showMoreButton).visibility = View.GONE
        } else {
            requireView().findViewById<MaterialButton>(R.id.showMoreButton).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.showMoreButton).setOnClickListener {
                router.navigateTo(CiceroneScreens.WebScreen(WebStaticFragment.getBundleToUrl(record.url, record.title, false, false)))
            }
        }

        (activity as? FragmentControlInterface)?.onSetImage(record.icon.defaultIcon, getToolbarString(record))
    }


    private fun getToolbarString(record: NewsRecord): String {
        // Builds the subtitle as short date, bullet and reading time. Null content counts as
        // length 0, which gives the shortest reading-time text.
        return DurationFormatter.shortDate(record.date.times(1000L)) + getString(R.string.filled_bullet) + getReadingTime(record.content?.length ?: 0)
    }

    // Время чтения в минутах: около 1500 символов на минуту, от 1 до 30
    private fun getReadingTime(length: Int): String {
        // Integer division buckets the length. For example, 700 characters gives 0, so short_story
        // plus one minute; 4,600 gives 3 minutes; 46,500 gives 31, which falls to long_story with
        // the cap of 30.
        return when (length / 1500) {
            0 -> getString(R.string.short_story) + " " + getString(R.string.story, 1)
            in 1..30 -> getString(R.string.story, length / 1500)
            else -> getString(R.string.long_story) + " " + getString(R.string.story, 30)
        }
    }

    private fun share() {
        newsRecord?.let {
            // Sends the title and url separated by a newline.
            ActionHandler.share(context, it.title + '\n' + it.url)
        }
    }

}
