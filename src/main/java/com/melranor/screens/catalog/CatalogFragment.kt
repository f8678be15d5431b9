/*
 * Shows a two-column catalog of items for a category, for a fixed item list passed in arguments,
 * or for search results, and drives search from the toolbar SearchView. onCreate injects
 * dependencies and copies the arguments into fields and into the shared CatalogLoadData state.
 * onViewCreated builds the adapters. onActivityCreated writes the category id, creates the view
 * model and binds its LiveData streams to the list, chips, placeholders, filter bar and cart
 * badge. Typed text goes to prediction lookups, and submitted text goes through onSearch to
 * postSearchRequest. The setQuery flag keeps text set by the code itself from opening the
 * prediction panel.
 */
package com.melranor.screens.catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.activity.FragmentControlInterface
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.navigation.BottomNavigationControlInterface
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.ext.hideKeyboard
import com.melranor.ext.safeExit
import com.melranor.ext.setBubble
import com.melranor.ext.setSafeVisibility
import com.melranor.ext.showKeyboard
import com.melranor.listeners.CartListener
import com.melranor.listeners.ChipClickListener
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.catalog.adapter.CatalogAdapter
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.components.CatalogViewModel
import com.melranor.screens.catalog.data_source.CatalogLoadData
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.product.items.FilterData
import com.melranor.screens.search.SearchCallback
import com.melranor.screens.search.adapter.SearchAdapter
import com.melranor.utils.ChipUtils
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes
import com.melranor.utils.text.SpannableUtils

import javax.inject.Inject

import ru.terrakok.cicerone.Router

/**
 * Фрагмент-экран каталога.
 */
class CatalogFragment : InjectAbstractFragment(),
    CatalogBottomNavigationListener,
    ChipClickListener,
    SearchView.OnQueryTextListener,
    SearchCallback {

    /**
     * Assigned only in onActivityCreated, so any callback that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CatalogViewModel

    /**
     * Paged adapter, created only when no fixed item list was passed, and filled later by the
     * baseItemData observer. onViewCreated creates exactly one of catalogAdapter and
     * simpleAdapter, so the other stays null.
     */
    private var catalogAdapter: CatalogAdapter? = null

    /**
     * Backs the prediction list in requestsRecyclerView and is fed by getAllPredictionItems.
     */
    private lateinit var searchAdapter: SearchAdapter

    /**
     * Shows the fixed item list from ARG_ITEMS, submitted once in onViewCreated; it never receives
     * paged data.
     */
    private var simpleAdapter: CatalogListAdapter? = null

    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var router: Router

    /**
     * Raised by onChipClick; onStart consumes it to call updateIfNeeded once and then clears it.
     */
    private var isChipApplied: Boolean = false

    private var categoryId: String? = null

    /**
     * Last state emitted by the view model; getButtonVisibility and the action button click
     * handler read it later.
     */
    private var resultsType: ResultsType = ResultsType.NORMAL

    /**
     * Keeps the visibility of the prediction panel across view destruction. onDestroyView saves it
     * and onViewCreated restores it; the first view starts with the panel hidden.
     */
    private var requestsLayoutVisibility: Int = View.GONE

    /**
     * Source for getTitle: null gives an empty title, an empty string gives the catalog label.
     */
    private var categoryName: String? = null

    private var searchView: SearchView? = null

    /**
     * Kept so the cart observer can update the badge; it stays null until the options menu is
     * created, and badge updates are skipped before then.
     */
    private var defaultMenu: Menu? = null

    /**
     * True only when the fragment was built from the search bundle. The collapse handler compares
     * it with the shared CatalogLoadData.isSearch to tell a search screen from a search started
     * inside a category.
     */
    private var isSearch: Boolean = false

    /**
     * One-shot flag raised just before the code sets the SearchView text, so the onQueryTextChange
     * that follows does not show the prediction panel.
     */
    private var setQuery: Boolean = false

    /**
     * Search text from ARG_REQ, submitted once through onSearch in onActivityCreated.
     */
    private var initialRequest: String? = null

    /**
     * Fixed items from arguments; only a non-empty list switches display to CatalogListAdapter.
     */
    private var items: ArrayList<BaseItem>? = null

    private lateinit var appInfo: AppInfo

    override fun getLayoutRes(): Int = com.melranor8166.app.R.layout.fragment_catalog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before configProvider is read on the next statement, or the lateinit
        // access throws.
        ReferenceApplication.getInstance().injector.inject(this)

        appInfo = configProvider.config.settings.appInfo

        router = ReferenceApplication.getInstance().router

        // The options menu, and with it the SearchView and its callbacks, exists only when the
        // config enables search.
        setHasOptionsMenu(appInfo.isShowSearch)

        categoryId = arguments?.getString(ARG_ID)
        categoryName = arguments?.getString(ARG_NAME)
        items = arguments?.getParcelableArrayList(ARG_ITEMS)
        // A missing argument bundle or key gives false.
        isSearch = arguments?.getBoolean(ARG_IS_SEARCH, false) ?: false
        initialRequest = arguments?.getString(ARG_REQ)

        // These values live on CatalogLoadData rather than on the fragment, so a later fragment
        // that writes them replaces what this one wrote.
        CatalogLoadData.isSearch = isSearch
        CatalogLoadData.searchRequest = arguments?.getString(ARG_REQ)

        // Logs the analytics event only when a category id was passed.
        viewItemListEvent()
    }

    companion object {

        private const val ARG_ID = "categoryId"

        private const val ARG_NAME = "categoryName"

        private const val ARG_ITEMS = "items"

        private const val ARG_IS_SEARCH = "isSearch"

        private const val ARG_REQ = "initialRequest"

        /**
         * Category bundle; ARG_IS_SEARCH is absent, so the fragment reads isSearch as false.
         */
        fun fragmentBundle(categoryId: String?, categoryName: String?): Bundle {
            return Bundle().apply {
                putString(ARG_ID, categoryId)
                putString(ARG_NAME, categoryName)
            }
        }

        /**
         * Bundle for a fixed item list shown without paging.
         */
        fun fragmentBundle(items: ArrayList<BaseItem>): Bundle {
            return Bundle().apply { putParcelableArrayList(ARG_ITEMS, items) }
        }

        /**
         * Search bundle; it marks the screen as search even when initialRequest is null.
         */
        fun fragmentBundle(initialRequest: String?): Bundle {
            return Bundle().apply {
                putString(ARG_REQ, initialRequest)
                putBoolean(ARG_IS_SEARCH, true)
            }
        }

        /**
         * Fade is used when this fragment reappears after a fragment above it is popped.
         */
        fun newInstance(args: Bundle?) = CatalogFragment().apply {
            this.arguments = args
            reenterTransition = Fade()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window pans instead of resizing when the keyboard opens, so the grid keeps its size.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val dataList = items
        // A null or empty list takes the paged path. For example, an empty ArrayList from
        // ARG_ITEMS still creates CatalogAdapter.
        if (dataList != null && dataList.isNotEmpty()) {
            simpleAdapter = CatalogListAdapter(configProvider, this)
            view.findViewById<RecyclerView>(R.id.listCatalogItems).adapter = simpleAdapter
            simpleAdapter?.submitList(dataList)
        } else {
            catalogAdapter = CatalogAdapter(configProvider, this)
            view.findViewById<RecyclerView>(R.id.listCatalogItems).adapter = catalogAdapter
        }
        // The cart listener goes to whichever adapter exists; calls on the null one are skipped.
        if (activity is CartListener) {
            catalogAdapter?.cartListener = activity as CartListener
            simpleAdapter?.cartListener = activity as CartListener
        }

        // The span lookup comes from whichever adapter exists, so that adapter decides which items
        // fill both columns.
        val mLayoutManager = GridLayoutManager(context, 2)
        mLayoutManager.spanSizeLookup = catalogAdapter?.spanSizeLookup
            ?: simpleAdapter?.spanSizeLookup

        view.findViewById<RecyclerView>(R.id.listCatalogItems).layoutManager = mLayoutManager

        searchAdapter = SearchAdapter(this, configProvider)

        view.findViewById<RecyclerView>(R.id.requestsRecyclerView).layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.requestsRecyclerView).adapter = searchAdapter

        // Restores the panel state saved in onDestroyView.
        view.findViewById<FrameLayout>(R.id.requestsLayout).visibility = requestsLayoutVisibility
    }

    /**
     * Does nothing when the fixed-list adapter is in use.
     */
    fun changeViewType() {
        catalogAdapter?.changeViewType()
    }

    /**
     * Returns the view type at position 0 of the paged adapter, or null when the fixed-list
     * adapter is in use.
     */
    fun getViewType(): Int? = catalogAdapter?.getItemViewType(0)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Written before the view model is created and initialised, so init and
        // updateStorageFromFilterData run with this category id.
        CatalogLoadData.categoryId = categoryId

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CatalogViewModel::class.java)
        viewModel.init()
        viewModel.updateStorageFromFilterData()

        // Submits the initial request. With no request, onSearch falls back to the SearchView
        // text, and if that is also empty it does nothing.
        onSearch(initialRequest)

        // Only the paged adapter takes these pages; with the fixed-list adapter they are dropped.
        viewModel.baseItemData.observe(viewLifecycleOwner, Observer<PagedList<BaseItem>?> {
            catalogAdapter?.submitList(it)
        })

        viewModel.filterDataLive.observe(viewLifecycleOwner, Observer {
            updateFilterBar(it)
        })

        // In search mode a chip click switches category to the chip's String tag, or to "0" when
        // the tag is missing. Otherwise this fragment is the ChipClickListener, so a click only
        // marks isChipApplied.
        viewModel.subcategories.observe(viewLifecycleOwner, Observer {
            if (CatalogLoadData.isSearch) {
                ChipUtils.updateSubcategories(
                    requireView().findViewById<RecyclerView>(R.id.listCatalogItems),
                    requireView().findViewById<ChipGroup>(R.id.chipGroup),
                    requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll),
                    it,
                    appInfo.chipsWithImagesSearch,
                    clickListener = View.OnClickListener { view ->
                        viewModel.updateCategory((view?.tag as? String) ?: "0")
                    },
                    glideRequests = GlideApp.with(context!!))
            } else {
                // Both branches call context!!, which throws if an emission arrives while the
                // fragment is detached.
                ChipUtils.updateSubcategories(
                    requireView().findViewById<RecyclerView>(R.id.listCatalogItems),
                    requireView().findViewById<ChipGroup>(R.id.chipGroup),
                    requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll),
                    it,
                    appInfo.chipsWithImages,
                    this,
                    glideRequests = GlideApp.with(context!!)
                )
            }
        })

        // A null count shows as 0 on the activity's filter badge.
        viewModel.testCount.observe(viewLifecycleOwner, Observer {
            if (activity is FragmentControlInterface) {
                (activity as FragmentControlInterface).onUpdateFilterBadge(it?:0)
            }
        })

        // Each error emitted by the view model is passed to Logger.showThrowable.
        viewModel.error.observe(viewLifecycleOwner, Observer {
            Logger.showThrowable(it, context, this)
        })

        // A null emission counts as NORMAL, and the value is kept for later button logic.
        viewModel.resultsType.observe(viewLifecycleOwner, Observer {
            resultsType = it ?: ResultsType.NORMAL
            when (resultsType) {
                ResultsType.NORMAL -> {
                    onNormalResult()
                }
                ResultsType.EMPTY -> {
                    // The texts are set first, then onEmptyResult shows the placeholder views and
                    // hides the list.
                    onEmptyCatalog() // Категория пустая
                    onEmptyResult()
                }
                ResultsType.EMPTY_FILTERS -> {
                    onEmptyFilters()
                    onEmptyResult()
                }
                // Loading leaves the placeholder views as they were and only swaps the list and
                // chips for the progress bar.
                ResultsType.LOADING -> {
                    requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll)
                        .visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.listCatalogItems).visibility =
                        View.GONE
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                        View.VISIBLE
                }
                // Initial-search and empty-search states use their own placeholder setup and do
                // not go through onEmptyResult.
                ResultsType.INITIAL_SEARCH -> onInitialState()
                ResultsType.EMPTY_SEARCH -> onEmptySearch()
            }
        })

        // Null or empty names are ignored, so the last non-empty title stays.
        viewModel.categoryName.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                categoryName = it
                changeTitle()
            }
        })

        // A null cart or count shows "0" in the badge.
        viewModel.cartInfo.observe(viewLifecycleOwner, Observer {
            val cart = it?.countCart ?: 0
            defaultMenu?.setBubble(com.melranor8166.app.R.id.action_cart, cart.toString(), context)
        })

        // The predictions are copied into a mutable list before they are given to the prediction
        // adapter.
        viewModel.getAllPredictionItems().observe(viewLifecycleOwner, Observer {
            searchAdapter.submitList(it?.toMutableList())
        })

        // Null requests are ignored; otherwise the empty-search texts are rebuilt around the
        // request.
        viewModel.requestData.observe(viewLifecycleOwner, Observer {
            it?.let { refreshRequest(it) }
        })
    }

    /**
     * Reloads at most once after a chip click, when the screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        if (isChipApplied) {
            viewModel.updateIfNeeded()
        }
        isChipApplied = false
    }

    override fun onDestroyView() {
        // Saved before super.onDestroyView while requireView is still valid, and restored when the
        // view is rebuilt.
        requestsLayoutVisibility = requireView().findViewById<FrameLayout>(R.id.requestsLayout).visibility

        activity?.let { it.hideKeyboard() }

        (activity as? FragmentControlInterface)?.onHideFilterBar()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Sorting results update the sort position, and
        // INIT_LOAD restarts loading.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCodes.REQ_SORTING -> updateSorting(data)

                RequestCodes.INIT_LOAD -> {
                    viewModel.startNewLoading()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(com.melranor8166.app.R.menu.menu_catalog, menu)
        defaultMenu = menu
        // The cart action is shown or hidden by config right after inflation.
        defaultMenu?.setSafeVisibility(com.melranor8166.app.R.id.action_cart, appInfo.isShowCartInProduct)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val searchItem = menu.findItem(com.melranor8166.app.R.id.search)

        // The SearchView is fetched again on each prepare, so the field always points at the
        // current menu's view.
        searchView = searchItem?.actionView as? SearchView
        searchView?.setOnQueryTextListener(this)

        // When a shared query exists, the search is expanded and its text restored. setQuery
        // raises the flag so the panel stays closed, and the keyboard is then hidden.
        if (CatalogLoadData.isQueryNotEmpty()) {
            searchItem?.expandActionView()
            searchView?.onActionViewExpanded()
            setQuery(CatalogLoadData.searchRequest)
            activity?.let { it.hideKeyboard() }
        }

        // Collapsing works in steps. If the prediction panel is open, it is only hidden. If a
        // search was started inside a non-search screen, the list reloads without search.
        // Otherwise the screen exits through the router.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                if (requireView().findViewById<FrameLayout>(R.id.requestsLayout).visibility == View.GONE) {
                    if (CatalogLoadData.isSearch && !isSearch) {
                        viewModel.updateWithoutSearch()
                    } else {
                        router.safeExit(fragmentManager)
                    }
                } else {
                    // Сначала скрываем список запросов
                    requireView().findViewById<FrameLayout>(R.id.requestsLayout).visibility =
                        View.GONE
                }
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.melranor8166.app.R.id.action_cart -> {
                router.navigateTo(CiceroneScreens.CartScreen())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showHomeInToolbar(): Boolean {
        // The home button appears only for a real category, meaning neither null nor "0".
        return categoryId != null && categoryId != "0"
    }

    override fun getTitle(): String {
        // For example, a null name gives "", "" gives the catalog string, and "Shoes" gives
        // "Shoes".
        return when {
            categoryName == null -> ""
            categoryName!!.isEmpty() -> getString(com.melranor8166.app.R.string.catalog)
            else -> categoryName!!
        }
    }

    /**
     * Bottom-navigation callback; it shows the bottom menu when the activity supports it.
     */
    override fun onItemClick() {
        if (activity is BottomNavigationControlInterface) {
            (activity as BottomNavigationControlInterface).showBottomMenu()
        }
    }

    override fun onChipClick() {
        isChipApplied = true
    }

    /**
     * Searches with the submitted text, or with the current SearchView text when it is empty, then
     * syncs the SearchView text.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        onSearch(query)
        setQuery(query)
        return true
    }

    /**
     * Each non-empty text asks for predictions. For example, setQuery("shoes") raises the flag,
     * the change callback then skips opening the panel and clears the flag, and the next text
     * typed by the user opens it. The flag is cleared only while the view exists.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (!newText.isNullOrEmpty()) {
            viewModel.updateSearchPredictions(newText)
        }

        val frameLayout = view?.findViewById<FrameLayout>(R.id.requestsLayout)

        frameLayout?.let {
            if (!setQuery && !newText.isNullOrEmpty()) {
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                it.visibility = View.VISIBLE
            }
            setQuery = false
        }

        return true
    }

    /**
     * A null or empty request falls back to the current SearchView query; if both are empty, no
     * search runs.
     */
    override fun onSearch(request: String?) {
        if (!request.isNullOrEmpty()) {
            makeSearch(request)
        } else {
            val actualQuery = searchView?.query

            if (!actualQuery.isNullOrEmpty()) {
                makeSearch(actualQuery.toString())
            }
        }
    }

    /**
     * Hides the prediction panel, posts the request, hides the keyboard and puts the text in the
     * SearchView without triggering another search.
     */
    private fun makeSearch(request: String) {
        requireView().findViewById<FrameLayout>(R.id.requestsLayout).visibility = View.GONE
        viewModel.postSearchRequest(request)
        activity?.let { it.hideKeyboard() }
        setQuery(request)
    }

    /**
     * Sends "view_item_list" with the category id; it is skipped when no category was passed.
     */
    private fun viewItemListEvent() {
        if (categoryId != null) {
            ReferenceApplication.getInstance().firebaseAnalytics.logEvent("view_item_list", Bundle().apply {
                putString("item_category", categoryId)
            })
        }
    }

    /**
     * Clears the stored search requests through the view model.
     */
    override fun onDeleteRequests() {
        viewModel.deleteAllRequests()
    }

    /**
     * Puts the chosen request into the SearchView without submitting it and opens the keyboard for
     * editing.
     */
    override fun onReplaceRequest(request: String?) {
        setQuery(request)
        activity?.let { it.showKeyboard(searchView) }
    }

    /**
     * The flag must be set before setQuery on the SearchView, because that call fires
     * onQueryTextChange, which reads the flag.
     */
    private fun setQuery(query: String?) {
        setQuery = true
        searchView?.setQuery(query, false)
    }

    /**
     * Shows the placeholder image and texts and hides the progress, list and chips;
     * getButtonVisibility decides whether the button is shown.
     */
    private fun onEmptyResult() {
        requireView().findViewById<ImageView>(R.id.emptyImageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyHintTextView).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.actionButton).visibility =
            getButtonVisibility()
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.listCatalogItems).visibility = View.GONE
        requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll).visibility =
            View.GONE
    }

    /**
     * Hides every placeholder view and the progress bar, then shows the list.
     */
    private fun onNormalResult() {
        requireView().findViewById<ImageView>(R.id.emptyImageView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyHintTextView).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.actionButton).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.listCatalogItems).visibility = View.VISIBLE
    }

    /**
     * Empty-category texts; the hint is cleared and the button is labelled for going back.
     */
    private fun onEmptyCatalog() {
        requireView().findViewById<ImageView>(R.id.emptyImageView)
            .setImageResource(com.melranor8166.app.R.drawable.ic_empty_catalog)
        requireView().findViewById<TextView>(R.id.emptyTextView)
            .text = getString(com.melranor8166.app.R.string.empty_category)
        requireView().findViewById<TextView>(R.id.emptyHintTextView)
            .text = null
        requireView().findViewById<MaterialButton>(R.id.actionButton)
            .text = getString(com.melranor8166.app.R.string.card_back)
    }

    /**
     * Empty-filter texts; the button is labelled for changing filters, which the click handler in
     * updateFilterBar opens.
     */
    private fun onEmptyFilters() {
        requireView().findViewById<ImageView>(R.id.emptyImageView)
            .setImageResource(com.melranor8166.app.R.drawable.ic_filter)
        requireView().findViewById<TextView>(R.id.emptyTextView)
            .text = getString(com.melranor8166.app.R.string.empty_filter_results)
        requireView().findViewById<TextView>(R.id.emptyHintTextView)
            .text = getString(com.melranor8166.app.R.string.empty_filter_results_text)
        requireView().findViewById<MaterialButton>(R.id.actionButton)
            .text = getString(com.melranor8166.app.R.string.change_filters)
        requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll).visibility =
            View.GONE
    }

    /**
     * Placeholder shown before any search; it does not touch the action button or the list.
     */
    private fun onInitialState() {
        requireView().findViewById<ImageView>(R.id.emptyImageView).setImageResource(com.melranor8166.app.R.drawable.search)
        requireView().findViewById<TextView>(R.id.emptyTextView).text = getString(com.melranor8166.app.R.string.original_search)
        requireView().findViewById<TextView>(R.id.emptyHintTextView).text = getString(com.melranor8166.app.R.string.try_search)
        requireView().findViewById<HorizontalScrollView>(R.id.chipGroupScroll).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.emptyImageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyHintTextView).visibility = View.VISIBLE
    }

    /**
     * The placeholder texts for this state are filled separately by refreshRequest from the
     * requestData observer.
     */
    private fun onEmptySearch() {
        requireView().findViewById<ImageView>(R.id.emptyImageView).setImageResource(com.melranor8166.app.R.drawable.search)
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.actionButton).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.emptyImageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyHintTextView).visibility = View.VISIBLE
    }

    /**
     * Inserts the request into the empty-search template through SpannableUtils.placeString and
     * sets the hint text.
     */
    private fun refreshRequest(request: String) {
        val formattedText = SpannableUtils.placeString(getString(com.melranor8166.app.R.string.empty_search), request)
        requireView().findViewById<TextView>(R.id.emptyTextView).text = formattedText
        requireView().findViewById<TextView>(R.id.emptyHintTextView).text = getString(com.melranor8166.app.R.string.empty_search_hint)
    }

    /**
     * Проверка на то, что это первый фрагмент в backstack.
     */
    private fun getButtonVisibility(): Int {
        // The button exits the screen for EMPTY, so it is hidden when the back stack is empty or
        // the manager is null. For example, EMPTY with 0 entries gives GONE, while EMPTY_FILTERS
        // always gives VISIBLE.
        return if (resultsType == ResultsType.EMPTY &&
            (fragmentManager?.backStackEntryCount ?: 0) <= 0
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Обновляет панель фильтров.
     */
    private fun updateFilterBar(filterData: FilterData?) {
        // Shows the activity's filter bar when the data asks for filters; null data or false hides
        // it.
        if (activity is FragmentControlInterface) {
            (activity as? FragmentControlInterface)?.let {
                if (filterData?.isShowFilters() == true) {
                    it.onShowFilterBar(this, filterData)
                } else {
                    it.onHideFilterBar()
                }
            }
        }

        // The listener is set again on each filter emission, so a click uses the latest
        // filterData. The action is chosen at click time from resultsType, and any other state
        // does nothing.
        requireView().findViewById<MaterialButton>(R.id.actionButton).setOnClickListener {
            when (resultsType) {
                ResultsType.EMPTY_FILTERS -> {
                    val bundle = FilterFragment.fragmentBundle(filterData)
                    router.navigateTo(CiceroneScreens.FiltersScreen(bundle))
                }
                ResultsType.EMPTY -> {
                    router.exit()
                }
                else -> {
                }
            }
        }
    }

    private fun updateSorting(data: Intent?) {
        // A missing extra or null intent gives position 0, which is passed to the view model and
        // to the activity's sorting title.
        val sortingPosition = data?.getIntExtra("position", 0) ?: 0
        viewModel.updateSortingPosition(sortingPosition)

        if (activity is FragmentControlInterface) {
            (activity as FragmentControlInterface).onUpdateSortingTitle(sortingPosition)
        }
    }

}
