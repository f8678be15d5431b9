/*
 * Shows the launch screen: a list of content blocks fed by a MainViewModel, a collapsing app bar
 * that can hold a loyalty card image, and pull-to-refresh. onCreate injects dependencies, reads
 * the first-launch flag from the arguments and caches app info from the config. onActivityCreated
 * then builds the adapter, wires the views and subscribes to the view model's block list and
 * loading status. A pull-to-refresh gesture calls updateDiscount, and the REFRESHED status stops
 * the spinner. The first-launch flag is also written to and read back from saved state.
 */
package com.melranor.screens.main

import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.DisableableAppBarLayoutBehavior
import com.melranor.listeners.CartListener
import com.melranor.listeners.ToolbarListener
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.main.adapter.MainAdapter
import com.melranor.screens.main.components.LoadingStatus
import com.melranor.screens.main.components.MainViewModel
import kotlinx.android.synthetic.main.fragment_launch.view.*
import javax.inject.Inject

class LaunchFragment : InjectAbstractFragment() {

    private lateinit var viewModel: MainViewModel
    private lateinit var layoutManager: LinearLayoutManager
    private var isFirstLaunch = false
    private lateinit var adapter: MainAdapter
    private lateinit var appInfo : AppInfo

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var configProvider: ConfigProvider

    override fun getLayoutRes() = R.layout.fragment_launch

    override fun getTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        // With no arguments the flag stays false.
        arguments?.let {
            isFirstLaunch = it.getBoolean(ARG_FIRST_LAUNCH)
        }
        appInfo = configProvider.config.settings.appInfo
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on the fragment's view already existing here, because view!! throws if it is
        // null.
        adapter = MainAdapter(view!!.blocksRecyclerView, configProvider, GlideApp.with(context!!))

        (activity as? CartListener)?.let {
            // The listener is set only when the host activity implements CartListener; otherwise
            // setCartListener is never called.
            adapter.setCartListener(it)
        }

        // Refresh is allowed only while the cabinet client reports an authorized user, checked
        // once each time this method runs.
        view!!.refreshLayout.isEnabled = isRefreshEnabled()
        GlideApp.with(context!!)
            .load(configProvider.config.loyality?.accountIcon)
            .into(view!!.profileImageView)
        view!!.profileImageView.setOnClickListener {
            ActionHandler.openProfile(false)
        }

        layoutManager = LinearLayoutManager(context)
        view!!.blocksRecyclerView.setLayoutManager(layoutManager)
        view!!.blocksRecyclerView.adapter = adapter

        showBonusCard()

        // ViewModelProviders returns the same MainViewModel for this fragment across configuration
        // changes, but init is called again each time this method runs.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel::class.java)
        viewModel.init()

        view!!.appBarLayout.addOnOffsetChangedListener(ToolbarListener(view!!.collapsingLayout, getString(R.string.card_title)))

        // Observing with viewLifecycleOwner ties each observer to the current view, so a recreated
        // view doesn't stack old observers.
        viewModel.blocks.observe(viewLifecycleOwner, Observer { blocks ->
            adapter.submitList(blocks)
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { status ->
            when (status) {
                LoadingStatus.LOADING -> view!!.progressBar.visibility = View.VISIBLE
                LoadingStatus.LOADED -> view!!.progressBar.visibility = View.GONE
                // REFRESHED only clears the refresh spinner, and any other status leaves the views
                // unchanged.
                LoadingStatus.REFRESHED -> view!!.refreshLayout.isRefreshing = false
                else -> {
                }
            }
        })
        view!!.refreshLayout.setOnRefreshListener {
            viewModel.updateDiscount()
        }

    }

    override fun onDestroyView() {
        // The adapter was built with this RecyclerView, so detaching it before super lets the view
        // be released with the destroyed view.
        view!!.blocksRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_FIRST_LAUNCH, isFirstLaunch)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // Restores the flag saved in onSaveInstanceState; with no saved state the value read
            // from the arguments stays.
            isFirstLaunch = it.getBoolean(ARG_FIRST_LAUNCH)
        }
    }

    private fun isRefreshEnabled() = CabinetApiClient.getInstance().isAuthorized

    private fun showBonusCard() {
        val showBonusCard = configProvider.config.settings.appInfo.showBonusCard
        enableCardScroll(showBonusCard)
        view!!.blocksRecyclerView.scrollBy(0, 0)
        // The card background is loaded only when the card is shown, using the application context
        // rather than the fragment's.
        view!!.appBarLayout.visibility = if (showBonusCard) {
            GlideApp.with(ReferenceApplication.getInstance().applicationContext)
                .load(configProvider.config.loyality?.containerBackground)
                .centerCrop()
                .fitCenter()
                .into(view!!.bg_image)
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!showBonusCard) {
            // With the app bar gone, the refresh layout's padding is reset to zero on all sides.
            view!!.refreshLayout.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Both casts are safe casts, so if the layout params or behavior are another type, nothing is
     * enabled or disabled.
     */
    private fun enableCardScroll(isEnabled: Boolean) {
        ((view!!.appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.behavior as? DisableableAppBarLayoutBehavior)
            ?.setEnabled(isEnabled)
    }

    companion object {
        /**
         * The same key is used for the arguments bundle and for saved instance state.
         */
        private const val ARG_FIRST_LAUNCH = "first launch"

        /**
         * Fade runs both on first entry and when the fragment returns from the back stack.
         */
        fun newInstance(args: Bundle?) = LaunchFragment().apply {
            arguments = args
            enterTransition = Fade()
            reenterTransition = Fade()
        }

        /**
         * Builds the arguments that newInstance expects, carrying the first-launch flag.
         */
        fun fragmentBundle(isFirstLaunch: Boolean): Bundle = Bundle().also {
            it.putBoolean(ARG_FIRST_LAUNCH, isFirstLaunch)
        }
    }
}
