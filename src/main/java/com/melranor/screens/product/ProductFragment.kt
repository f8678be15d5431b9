/*
 * Shows one product and lets the user pick its quantity, modifiers and variant. onCreate reads the
 * item id and the injected config. onActivityCreated creates ProductViewModel, starts loading
 * through initialLoading and observes the view model's LiveData streams; each callback fills part
 * of the view through requireView. onShopItemReceived sets additionals and bSetAdditionals, and
 * onBaseProductReceived builds the modifier pickers only once that flag is true. Shared singletons
 * (AdditionalsDTO, AdditionalsHolderFromCart, ProductScreenSettings) carry modifier data, cart
 * counts, tab position and app bar state across screens, and a second stepper slides in while the
 * main stepper is scrolled out of sight.
 */
package com.melranor.screens.product

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.api.serializable_items.shop_item.Availability
import com.melranor.api.serializable_items.shop_item.Modification
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.configModel.modelItems.Size
import com.melranor.custom_views.Stepper
import com.melranor.custom_views.listeners.FavouriteClickListener
import com.melranor.custom_views.listeners.StepperCountListener
import com.melranor.custom_views.tags.InlineTagProvider
import com.melranor.custom_views.viewpagers.LoopImageViewPager
import com.melranor.listeners.AppBarState
import com.melranor.listeners.AppBarStateChangeListener
import com.melranor.listeners.CartListener
import com.melranor.listeners.ItemChangeListener
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.points.PointFragment
import com.melranor.screens.product.additionals.AdditionalsAdapter
import com.melranor.screens.product.additionals.AdditionalsDTO
import com.melranor.screens.product.additionals.AdditionalsGroups
import com.melranor.screens.product.additionals.AdditionalsHolderFromCart
import com.melranor.screens.product.additionals.AdditionalsRadioGroupListener
import com.melranor.screens.product.components.ProductViewModel
import com.melranor.screens.product.items.TabType
import com.melranor.utils.Logger
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CurrencyUtil
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R

import javax.inject.Inject

import ru.terrakok.cicerone.Router

/**
 * Built through newInstance with arguments from fragmentBundle; it hides the bottom navigation,
 * shows the home button and uses an empty title.
 */
class ProductFragment : InjectAbstractFragment() {

    /**
     * Filled by injector.inject in onCreate, so reading it before onCreate throws for an
     * uninitialised lateinit.
     */
    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Taken from the application object; used to open the point and gallery screens.
     */
    private lateinit var router: Router

    private lateinit var viewModel: ProductViewModel
    /**
     * Copied once in onCreate; its flags decide whether prices, the buy steppers, the favourites
     * button and a web view for descriptions are shown.
     */
    private lateinit var appInfo: AppInfo

    /**
     * Starts from the fragment arguments; initialLoading cuts any comma suffix from it, and
     * onModificationSelected replaces it with the chosen variant's id.
     */
    private var shopItemId: String? = null
    /**
     * Set only when a non-null item arrives; the error observer shows errors only while it is
     * still null.
     */
    private var shopItem: ShopItem? = null
    /**
     * Last list delivered by the view model; setAvailabilities turns it into rows.
     */
    private var availability: List<Availability>? = null
    /**
     * Assigned only when the item has additional groups; bSetAdditionals guards every read,
     * because a lateinit read before assignment throws.
     */
    private lateinit var additionals: ArrayList<AdditionalsGroups>
    /**
     * Index of the selected tab, kept in step with ProductScreenSettings.selectedPosition and
     * selected again after the tabs are rebuilt.
     */
    private var tabPosition = 0
    private var bSetAdditionals: Boolean = false
    /**
     * Kept so that a repeated initialLoading can remove the observers of the previous storage
     * LiveData before attaching new ones.
     */
    private var storageProduct: LiveData<*>? = null

    /**
     * Whether the main stepper intersects the visible scroll area; reset in onDestroyView so a new
     * view starts with the second stepper hidden.
     */
    private var isFirstStepperVisible = true
    /**
     * Starts true; once related items arrive it stays true only for a non-null, empty list, and
     * while false the second stepper never animates.
     */
    private var showSecondStepper = true
    /**
     * Pixel height of the second stepper; a translationY of this value pushes it out of sight, and
     * 0 shows it.
     */
    private var secondStepperTranslation = 0f
    /**
     * Compared with the shared app bar state, so only a state different from this value is applied
     * to the app bar.
     */
    private var appBarState = AppBarState.IDLE

    override fun getLayoutRes(): Int = R.layout.fragment_product

    override fun updateActionBar(): Boolean = false

    override fun showHomeInToolbar(): Boolean = true

    override fun hideBottomNavigationView(): Boolean = true

    override fun getTitle(): String = ""

    /**
     * Injection must come before configProvider is read on the following lines.
     * AdditionalsDTO.reset clears modifier groups left in the shared object by an earlier product
     * screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo
        shopItemId = arguments?.getString(ARG_SHOP_ITEM_ID)
        secondStepperTranslation = resources.getDimensionPixelSize(R.dimen.second_stepper_height).toFloat()
        AdditionalsDTO.reset()
    }

    /**
     * The view model is scoped to this fragment; initialLoading uses it, so it has to be created
     * first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ProductViewModel::class.java)
        initialLoading()
        // All view-model observers use viewLifecycleOwner, so they stop at onDestroyView and never
        // write to a destroyed view.
        viewModel.shopItem.observe(viewLifecycleOwner, Observer<ShopItem> { onShopItemReceived(it) })
        viewModel.baseProductLiveData.observe(viewLifecycleOwner, Observer<BaseProduct> { onBaseProductReceived(it) })
        viewModel.relatedItemsLiveData.observe(viewLifecycleOwner, Observer<List<BaseItem>> { onRelatedItemsReceived(it) })

        // Errors are shown only before the first item arrives; errors after that are not shown.
        viewModel.error.observe(viewLifecycleOwner, Observer { if (shopItem == null) Logger.showThrowable(it, context, this) })


        // While loading, the content is made transparent rather than hidden. When loading ends,
        // only the progress bar is hidden; the fade-in at the end of onShopItemReceived brings the
        // alpha back to 1.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading == true) {
                requireView().findViewById<NestedScrollView>(R.id.scrollView).alpha = 0f
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).alpha = 0f
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })

        // Each delivery replaces the stored list and rebuilds every row.
        viewModel.availability.observe(viewLifecycleOwner, Observer { availability ->
            this.availability = availability
            setAvailabilities()
        })

        // The app bar state is shared through ProductScreenSettings; a non-null state that differs
        // from the field expands or collapses the bar without animation, and any other state is
        // ignored.
        ProductScreenSettings.appBarState.observe(viewLifecycleOwner, Observer { appBarState ->
            if (appBarState == null) {
                return@Observer
            }
            if (appBarState != this.appBarState) {
                when (appBarState) {
                    AppBarState.EXPANDED -> requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)
                    AppBarState.COLLAPSED -> requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, false)
                    else -> {
                    }
                }
            }
        })

        // Shared tab position: a null value is skipped. tabPosition is updated before select(), so
        // the setPosition call in onTabSelected writes back the same value.
        ProductScreenSettings.selectedPosition.observe(viewLifecycleOwner, Observer { position ->
            if (position == null) {
                return@Observer
            }
            if (position != tabPosition) {
                tabPosition = position
                requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)?.select()
            }
        })
    }

    /**
     * Strips any suffix from the id, starts the view-model load and keeps both steppers' counts in
     * step with stored or cart data. Example: an id "42,xyz" has its comma at index 2, so
     * shopItemId becomes "42". Without an id nothing loads.
     */
    private fun initialLoading() {
        // An id may carry a Base64 suffix after a comma; only the part before the comma is used
        val shopItemIdComaIndex = shopItemId?.indexOf(",")
        // indexOf gives -1 when there is no comma, and the safe call gives null when the id is
        // null; both skip the split.
        if (shopItemIdComaIndex != null && shopItemIdComaIndex != -1) {
            val shopItemIdWOProductId:String? = shopItemId?.substring(0, shopItemIdComaIndex)
            val productIdWODecoding = shopItemId?.substring(shopItemIdComaIndex+1)
            Base64.decode(productIdWODecoding, Base64.DEFAULT)
            shopItemId = shopItemIdWOProductId
        }

        shopItemId?.let { shopItemId ->

            viewModel.init(shopItemId, REQ_INIT)

            // This observer uses the fragment's own lifecycle, not the view's, so earlier
            // observers must be removed by hand or repeated calls would stack them.
            storageProduct?.removeObservers(this)
            viewModel.getProductFromStorage(shopItemId).also { storageProduct = it }.observe(this, {
                Log.d("ProductFragment" + "/VM", shopItemId)

                // When the cart holder has a product with a non-empty id, the count and the
                // enabled state come from that holder. Otherwise the count comes from the stored
                // value, or 0 when that is null.
                val countFromStorage: Int = if (AdditionalsHolderFromCart.product.id != "") {
                    // With a count of 0, the steppers show the holder product's own price in place
                    // of the item's cost.
                    if (AdditionalsHolderFromCart.product.count == 0) {
                        val cost = CurrencyUtil.getFormattedSum(configProvider, AdditionalsHolderFromCart.product.priceD, false)
                        requireView().findViewById<Stepper>(R.id.stepper).modifyCost(cost)
                        requireView().findViewById<Stepper>(R.id.second_stepper).modifyCost(cost)
                    }
                    // Rebuilds the holder's group list before it is read for the minimum checks
                    // below.
                    AdditionalsHolderFromCart.product.updateAdditionalsGroupList()
                    val minGroups = AdditionalsDTO.minGroups
                    if (minGroups.isNotEmpty()) {
                        val list = AdditionalsHolderFromCart.product.additionalsGroupsList
                        // Each pass sets both steppers from all groups checked so far, so one unmet
                        // group keeps them disabled. Example: min 2 and amounts 1 + 0 gives 1 < 2,
                        // which disables them. The list must hold at least as many groups as minGroups.
                        var allMet = true
                        for (i in 0 until minGroups.size) {
                            var sumAmounts = 0
                            for (elem in list[i].group.additionals) {
                                sumAmounts += elem.amount
                            }
                            allMet = allMet && sumAmounts >= minGroups[i]
                            requireView().findViewById<Stepper>(R.id.stepper).toggleEnabled(allMet)
                            requireView().findViewById<Stepper>(R.id.second_stepper).toggleEnabled(allMet)
                        }
                    }
                    // Value of the branch: the holder's count is used even when it is 0.
                    AdditionalsHolderFromCart.product.count
                } else {
                    it?.count ?: 0
                }

                // Both steppers get the same count, so the second stepper always matches the main
                // one.
                requireView().findViewById<Stepper>(R.id.stepper).setStepperParams(countFromStorage)
                requireView().findViewById<Stepper>(R.id.second_stepper).setStepperParams(countFromStorage)
            })

        }
    }

    /**
     * Sizes the image pager, positions the second stepper and attaches the scroll and app bar
     * listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLoopImageViewPagerSize()

        // Starts with the second stepper moved down by its own height, which hides it until the
        // main stepper leaves the screen.
        if (isFirstStepperVisible) {
            requireView().findViewById<FrameLayout>(R.id.second_stepper_layout).translationY = secondStepperTranslation
        }
        // With the buy button turned off, both steppers are removed from the layout.
        if (!appInfo.isShowBuyButtonOnProduct) {
            requireView().findViewById<Stepper>(R.id.stepper).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.second_stepper_layout).visibility = View.GONE
        }

        // Each scroll change checks again whether the main stepper is on screen.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
            onScrollChange()
        }
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarStateChangeListener())
    }

    /**
     * Only a RESULT_OK for REQ_INIT reloads the item; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        shopItemId?.let {
            if (requestCode == REQ_INIT) {
                viewModel.init(it, REQ_INIT)
            }
        }
    }

    /**
     * Clears the view flag and the shared cart holder before the view goes, so the next screen
     * does not see this product's cart data.
     */
    override fun onDestroyView() {
        isFirstStepperVisible = true
        AdditionalsHolderFromCart.reset()
        super.onDestroyView()
    }

    /**
     * Fills the header, tags, modifications, tabs and modifier limits from the item, then fades
     * the content in. Tabs are rebuilt on every delivery.
     */
    private fun onShopItemReceived(shopItem: ShopItem?) {
        if (shopItem == null) return
        this.shopItem = shopItem

        // The strikethrough old price exists only when prices are shown and the item has an old
        // cost.
        var strikeThroughCost = if (appInfo.isShowPrices) {
            shopItem.price.oldCost?.let {
                SpannableUtils.strikethroughString(
                    CurrencyUtil.getFormattedSum(configProvider, it.toDouble())
                )
            }
        } else {
            null
        }
        // The third argument is true only when the item has no old cost.
        var cost = if (appInfo.isShowPrices) {
            CurrencyUtil.getFormattedSum(configProvider, shopItem.price.cost, shopItem.price.oldCost == null)
        } else {
            null
        }

        onShowCollapsingToolbar(shopItem.title, shopItem.urlsForImages, strikeThroughCost, cost, shopItem.extra?.article)

        InlineTagProvider.addTags(context, requireView().findViewById(R.id.tabLayout), shopItem.tags)

        if (shopItem.modifications.isNotEmpty()) {
            fillModifications(shopItem.modifications)
        }

        // Tabs are added in the order characteristics, availability, description. tabChecked marks
        // that an earlier tab has already filled the content area. Example: with no
        // characteristics but a balance, the availability list is shown first.
        var tabChecked = false
        // Removing the tabs and listeners first stops repeated deliveries from adding duplicate
        // tabs or firing old listeners.
        requireView().findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tab_layout).clearOnTabSelectedListeners()


        if (shopItem.hasCharacteristics()) {
            val characteristicsTab = requireView().findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.product_features)
            characteristicsTab.tag = TabType.CHARACTERISTIC
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(characteristicsTab)
            setCharacteristics()
            tabChecked = true
        }

        if (shopItem.hasBalance) {
            val availabilityTab = requireView().findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.availability)
            availabilityTab.tag = TabType.AVAILABILITY
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(availabilityTab)
            // Both branches give true; showAvailability runs only when no earlier tab has filled
            // the content area.
            tabChecked = if (!tabChecked) {
                showAvailability()
                true
            } else {
                true
            }
        }

        if (shopItem.description.isNotEmpty()) {
            val descriptionTab = requireView().findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.description)
            descriptionTab.tag = TabType.DESCRIPTION
            requireView().findViewById<TabLayout>(R.id.tab_layout).addTab(descriptionTab)
            if (!tabChecked) {
                SpannableUtils.setTextSmart(shopItem.description, appInfo.showDescriptionInWebView,
                        requireView().findViewById(R.id.tabTextView), requireView().findViewById(R.id.tabWebView),
                        requireView().findViewById(R.id.tabWebViewLayout), requireView().findViewById(R.id.webViewProgress),
                        activity)
            }
        }

        // Groups are kept on the fragment and in the shared AdditionalsDTO. If that object reports
        // mandatory additionals, both steppers are disabled, and the main stepper gets a fixed
        // prompt followed by one "title : min" line for each group whose min is above zero.
        if (shopItem.hasAdditionalGroups()) {
            this.additionals = shopItem.additionalGroups
            AdditionalsDTO.addAdditionalGroups(this.additionals)
            if (AdditionalsDTO.mandatoryAdditionals) {
                val stringBuilder = StringBuilder()
                stringBuilder.append("Добавьте пожалуйста нужное количество модификаторов.\nНужное количество модификаторов:\n")
                AdditionalsDTO.additionalsGroups.forEach{
                    if (it.group.min > 0) {
                        stringBuilder.append("${it.group.title} : ${it.group.min}")
                        stringBuilder.append("\n")
                    }
                }
                requireView().findViewById<Stepper>(R.id.stepper).toggleEnabled(false)
                requireView().findViewById<Stepper>(R.id.second_stepper).toggleEnabled(false)
                requireView().findViewById<Stepper>(R.id.stepper).minAmountStr = stringBuilder.toString()

            }
            // Lets onBaseProductReceived build the pickers, which read additionals.
            bSetAdditionals = true
        }

        makeEqualTabWidth()
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not reach it; the first content comes from the tabChecked logic above.
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only tabs tagged with a TabType change the content and the shared position.
                if (tab.tag is TabType) {
                    when (tab.tag as TabType?) {
                        TabType.DESCRIPTION -> {
                            setText(shopItem.description)
                        }
                        TabType.CHARACTERISTIC -> {
                            setCharacteristics()
                        }
                        TabType.AVAILABILITY -> {
                            showAvailability()
                        }
                        else -> {
                        }
                    }
                    // Written to the shared settings so other instances select the same tab.
                    tabPosition = tab.position
                    ProductScreenSettings.setPosition(tabPosition)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Hides the availability list and lets setTextSmart choose between the text view and
            // the web view.
            private fun setText(text: String) {
                requireView().findViewById<LinearLayout>(R.id.tabListLayout).visibility = View.GONE
                SpannableUtils.setTextSmart(text, appInfo.showDescriptionInWebView,
                        requireView().findViewById(R.id.tabTextView), requireView().findViewById(R.id.tabWebView),
                        requireView().findViewById(R.id.tabWebViewLayout), requireView().findViewById(R.id.webViewProgress),
                        activity)
            }
        })
        // Selects the remembered tab again; a position beyond the current tabs gives null and
        // nothing is selected.
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(tabPosition)?.select()

        // Fades the scroll view and the app bar from 0 to 1 over 500 ms, undoing the alpha 0 set
        // while loading.
        val animatorSet = AnimatorSet()
        val builder = ObjectAnimator.ofFloat(requireView().findViewById<NestedScrollView>(R.id.scrollView), "alpha", 0f, 1f)
                .apply { duration = 500; start() }.let { animatorSet.play(it) }
        ObjectAnimator.ofFloat(requireView().findViewById<AppBarLayout>(R.id.appBarLayout), "alpha", 0f, 1f)
                .apply { duration = 500; start() }.also { builder.with(it) }
        animatorSet.start()
    }

    /**
     * Gives every tab view a layout weight of 1, so the tabs share the strip width equally. The
     * strip is taken to be the TabLayout's first child, and the safe casts skip any child that is
     * missing or has other params.
     */
    private fun makeEqualTabWidth() {
        val tabStrip = requireView().findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as? ViewGroup
        for (i in 0..requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            val tabView = tabStrip?.getChildAt(i)
            val layoutParams = tabView?.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.weight = 1f
            tabView?.layoutParams = layoutParams
        }
    }

    /**
     * Shows the item's characteristics as styled text and hides the web view and the list.
     */
    private fun setCharacteristics() {
        requireView().findViewById<FrameLayout>(R.id.tabWebViewLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.tabListLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tabTextView).text = shopItem?.getCharacteristicsSpan(context)
        requireView().findViewById<TextView>(R.id.tabTextView).visibility = View.VISIBLE
    }

    /**
     * Rebuilds the availability rows: a null list leaves the container empty. Each row shows a
     * name, an optional icon loaded with Glide, a count and an optional subway line, and opens the
     * point screen for its id when tapped.
     */
    private fun setAvailabilities() {
        requireView().findViewById<LinearLayout>(R.id.tabListLayout).removeAllViews()

        val inflater = LayoutInflater.from(context)

        availability?.forEach {
            val view = inflater.inflate(R.layout.view_availability, requireView().findViewById(R.id.tabListLayout), false)

            view.findViewById<TextView>(R.id.titleTextView).text = it.name
            if (it.icon != null) {
                GlideApp.with(context!!)
                        .load(it.icon)
                        .into(view.findViewById(R.id.iconImageView))
                view.findViewById<ImageView>(R.id.iconImageView).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.iconImageView).visibility = View.GONE
            }

            // A label wins; otherwise, for example, a count of 3 becomes "3 " followed by the item
            // string.
            val countStr = it.label ?: "${it.count} ${getString(R.string.item)}"
            view.findViewById<TextView>(R.id.countTextView).text = countStr

            if (it.subway != null) {
                view.findViewById<TextView>(R.id.subwayTextView).text = it.subway
                view.findViewById<TextView>(R.id.subwayTextView).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.subwayTextView).visibility = View.GONE
            }

            view.setOnClickListener { _ ->
                router.navigateTo(CiceroneScreens.PointScreen(PointFragment.fragmentBundle(it.id)))
            }

            requireView().findViewById<LinearLayout>(R.id.tabListLayout).addView(view)

        }

    }

    /**
     * Builds one picker per additional group. Group type 0 gets a RecyclerView with
     * AdditionalsAdapter; any other type gets a radio group with one option checked and recorded
     * on the product. It runs only once per view.
     */
    private fun setAdditionals(product: BaseProduct) {
        requireView().findViewById<LinearLayout>(R.id.additionalsListLayout).visibility = View.VISIBLE
        // If any LinearLayout child is already in the container, the existing pickers are kept and
        // nothing is rebuilt.
        if (linearLayoutChildCount(requireView().findViewById<LinearLayout>(R.id.additionalsListLayout)) > 0)
            return
        requireView().findViewById<LinearLayout>(R.id.additionalsListLayout).removeAllViews()
        val inflater = LayoutInflater.from(context)
        var index = -1

        // A product without group data, either null or the text "[]", takes its groups from
        // AdditionalsDTO.
        if (product.additionalsGroups == null || product.additionalsGroups == "[]") {
            product.setAdditionalsFromShopItem(AdditionalsDTO.additionalsGroups)
        }


        this.additionals.forEachIndexed { i, elem ->
            val options = elem.group.additionals
            val view = inflater.inflate(R.layout.holder_additionals, requireView().findViewById(R.id.additionalsListLayout), false)


            if (elem.group.title.isNotEmpty()) {
                view.findViewById<TextView>(R.id.additionals_title).text = elem.group.title
            }

            // The adapter gets the group index i so its changes go to the right group of the
            // product.
            if (elem.type == 0) {
                view.findViewById<RecyclerView>(R.id.additionals_rv).layoutManager = LinearLayoutManager(context)
                view.findViewById<RecyclerView>(R.id.additionals_rv).adapter = AdditionalsAdapter(options, configProvider, context!!, i, product)
                requireView().findViewById<LinearLayout>(R.id.additionalsListLayout).addView(view)
            } else {
                for ((optionIndex, option) in options.withIndex()) {
                    val radioButton = RadioButton(context)
                    radioButton.text = option.title
                    // Button ids start at 1, so the button at index k has id k+1.
                    radioButton.id = optionIndex + 1
                    view.findViewById<RadioGroup>(R.id.additionals_rg).addView(radioButton)

                    // The loop keeps overwriting index, so the last option with an amount of at
                    // least 1 wins. Example: amounts 0, 2, 1 give index 2.
                    if (option.amount >= 1) {
                        index = optionIndex
                    }
                }
                Log.d("AdditionalsrgIndex:", i.toString())
                val additionalsRadioGroupListener = AdditionalsRadioGroupListener(product, i)
                view.findViewById<RadioGroup>(R.id.additionals_rg).setOnCheckedChangeListener(additionalsRadioGroupListener)
                // Checks the chosen button directly and through the group; with no option chosen,
                // the first one is checked.
                if (index != -1) {
                    (view.findViewById<RadioGroup>(R.id.additionals_rg).getChildAt(index) as RadioButton).isChecked = true
                    val radioButtonR: View = view.findViewById<RadioGroup>(R.id.additionals_rg).getChildAt(index)
                    view.findViewById<RadioGroup>(R.id.additionals_rg).check(radioButtonR.id)
                } else {
                    (view.findViewById<RadioGroup>(R.id.additionals_rg).getChildAt(0) as RadioButton).isChecked = true
                    val radioButtonR: View = view.findViewById<RadioGroup>(R.id.additionals_rg).getChildAt(0)
                    view.findViewById<RadioGroup>(R.id.additionals_rg).check(radioButtonR.id)
                }

                // Records one unit of the checked option for group i on the product.
                product.modifyAdditionalsOneOfTheGroup(i, if (index != -1) index else 0, 1)

                requireView().findViewById<LinearLayout>(R.id.additionalsListLayout).addView(view)
            }
            // Reset so the next radio group does not inherit this group's choice.
            index = -1
        }


    }

    /**
     * Counts the direct children that are LinearLayouts. getChildAt gives null for an index with
     * no child, and null is never a LinearLayout.
     */
    fun linearLayoutChildCount(parent: ViewGroup): Int {
        var count = 0
        for (i in 0..parent.childCount) {
            if (parent.getChildAt(i) is LinearLayout) {
                count++
            }
        }
        return count
    }

    /**
     * Only switches visibility; the rows themselves are built by setAvailabilities.
     */
    private fun showAvailability() {
        requireView().findViewById<TextView>(R.id.tabTextView).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.tabWebViewLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.tabListLayout).visibility = View.VISIBLE
    }

    /**
     * Logs a view event and sets up favourites, the steppers, the pickers and the cart link for
     * the product. A null product changes nothing.
     */
    private fun onBaseProductReceived(baseProduct: BaseProduct?) {
        baseProduct?.let { product ->
            viewItemEvent(product)
            product.updateAdditionalsGroupList()
            if (appInfo.isFavouritesEnabled) {
                if (product.isFavourite) {
                    requireView().findViewById<MaterialButton>(R.id.fav_button).icon = ContextCompat.getDrawable(context!!, R.drawable.like_pressed)
                    requireView().findViewById<MaterialButton>(R.id.fav_button).setText(R.string.removed_from_favourites)
                } else {
                    requireView().findViewById<MaterialButton>(R.id.fav_button).icon = ContextCompat.getDrawable(context!!, R.drawable.like_toolbar)
                    requireView().findViewById<MaterialButton>(R.id.fav_button).setText(R.string.item_add_to_favourites)
                }
                requireView().findViewById<MaterialButton>(R.id.fav_button).visibility = View.VISIBLE
            } else {
                requireView().findViewById<MaterialButton>(R.id.fav_button).visibility = View.GONE
            }

            // One listener is shared by both steppers, so a change on either one updates the same
            // product.
            val listener = StepperCountListener(product)
            requireView().findViewById<Stepper>(R.id.stepper).setOnValueChangeListener(listener)
            requireView().findViewById<Stepper>(R.id.second_stepper).setOnValueChangeListener(listener)

            if (bSetAdditionals)
                setAdditionals(product)

            // The cart listener is attached only when the hosting activity implements
            // CartListener.
            if (activity is CartListener) {
                requireView().findViewById<Stepper>(R.id.stepper).setCartListener(activity as CartListener)
                requireView().findViewById<Stepper>(R.id.second_stepper).setCartListener(activity as CartListener)
            }

            requireView().findViewById<MaterialButton>(R.id.fav_button).setOnClickListener(
                    FavouriteClickListener(product, null)
            )
        }
    }

    /**
     * Shows a horizontal list of related items when the list is non-null, then decides whether the
     * second stepper is used. Example: a non-empty list sets showSecondStepper to false and adds
     * the 8 dp bottom padding; an empty list keeps it true.
     */
    private fun onRelatedItemsReceived(list: List<BaseItem>?) {
        if (list != null) {
            requireView().findViewById<ConstraintLayout>(R.id.inner_items_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.inner_items_text_view).text = getString(R.string.recommended)

            val adapter = CatalogListAdapter(configProvider)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            requireView().findViewById<RecyclerView>(R.id.inner_recycler_view).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.inner_recycler_view).adapter = adapter
            if (activity is CartListener) {
                adapter.cartListener = activity as CartListener
            }
            adapter.submitList(list.toMutableList())
        }
        showSecondStepper = (list != null && list.isEmpty())
        updatePaddings()
    }

    /**
     * Fills the header: the article line, image pager, title, old price and price. Both steppers
     * get the price too; when cost is null they keep their earlier cost.
     */
    private fun onShowCollapsingToolbar(name: String?, images: Array<String>?, oldCost: Spannable?, cost: String?, article: String?) {
        requireView().findViewById<ConstraintLayout>(R.id.product_info_layout).visibility = View.VISIBLE
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).visibility = View.VISIBLE
        // The article line is null when the article is null or empty.
        val codeStr = if (article != null && article.isNotEmpty()) "${getString(R.string.item_number)}: $article" else null

        requireView().findViewById<TextView>(R.id.codeTextView).text = codeStr

        // A long press shares the article when there is one and always consumes the event.
        requireView().findViewById<TextView>(R.id.codeTextView).setOnLongClickListener {
            article?.let { it1 -> ActionHandler.share(context, it1) }
            return@setOnLongClickListener true
        }

        if (images != null && images.isNotEmpty()) {
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).setImages(images.asList(), false)
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).setOnClickListener {
                // shopItem is read from the field when the image is tapped, not when the listener
                // is set.
                router.navigateTo(CiceroneScreens.GalleryScreen(PhotoGalleryFragment.fragmentBundle(images, shopItem = shopItem)))
            }
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.titleTextView).text = name
        if (oldCost != null) {
            requireView().findViewById<TextView>(R.id.old_cost_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.old_cost_text_view).text = oldCost
        } else {
            requireView().findViewById<TextView>(R.id.old_cost_text_view).visibility = View.GONE
        }
        if (cost == null) {
            requireView().findViewById<TextView>(R.id.cost_text_view).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.cost_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cost_text_view).text = cost
            requireView().findViewById<Stepper>(R.id.stepper).cost = cost
            requireView().findViewById<Stepper>(R.id.second_stepper).cost = cost
        }

    }

    /**
     * Adds one row of choice chips for each modification, titled "title: currentValue".
     */
    private fun fillModifications(modifications: List<Modification>) {
        requireView().findViewById<ChipGroup>(R.id.modification_layout).removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (modification in modifications) {
            val scrollView = inflater.inflate(R.layout.view_modification_scroll, requireView().findViewById(R.id.modification_layout), false)
            val chipGroup = scrollView.findViewById<View>(R.id.chipGroup) as ChipGroup
            (scrollView.findViewById<View>(R.id.titleTextView) as TextView).text = modification.title + ": " + modification.currentValue

            for (i in 0 until modification.values.size) {
                val value = modification.values[i]
                val chip = inflater.inflate(R.layout.view_chip_choice, chipGroup, false) as Chip
                chip.text = value.value
                // Values that are not enabled start checked and are put at the front of the group.
                chip.isChecked = !value.enabled
                chip.setOnClickListener { onModificationSelected(value.item?.id) }
                // Any uncheck is turned straight back into a check, so a tap can never leave a
                // chip unchecked.
                chip.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (!isChecked) buttonView.isChecked = !isChecked
                }
                if (!value.enabled) chipGroup.addView(chip, 0)
                else chipGroup.addView(chip)
            }

            requireView().findViewById<ChipGroup>(R.id.modification_layout).addView(scrollView)
        }
    }

    /**
     * A null id is ignored. Otherwise the id is replaced, the item is loaded again through
     * initialLoading (its data comes back through the same observers), and a parent implementing
     * ItemChangeListener is told about the new id.
     */
    private fun onModificationSelected(shopItemId: String?) {
        shopItemId ?: return
        this.shopItemId = shopItemId
        initialLoading()
        (parentFragment as? ItemChangeListener)?.onShopItemIdChange(shopItemId)
    }

    /**
     * Size M keeps the pager square. Other sizes make it non-square with a fixed height: S 220 dp,
     * L 420 dp, XL 500 dp, and 320 dp for any other size. The layout params are changed in place
     * during onViewCreated.
     */
    private fun setLoopImageViewPagerSize() {
        val size = configProvider.config.settings.appInfo.productImageSize
        val size320dp = ValuesUtils.dpToPx(320)
        if (size != Size.M) {
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).setSquare(false)
            val layoutParams = requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager).layoutParams as FrameLayout.LayoutParams
            layoutParams.height = when (size) {
                Size.S -> ValuesUtils.dpToPx(220)
                Size.L -> ValuesUtils.dpToPx(420)
                Size.XL -> ValuesUtils.dpToPx(500)
                else -> size320dp
            }
        }
    }

    /**
     * Animates only when visibility changes. Example: the main stepper scrolls out, stepperVisible
     * becomes false, and the second stepper slides in to a translation of 0.
     */
    private fun onScrollChange() {
        if (showSecondStepper) {
            val stepperVisible = isStepperVisible()
            if (isFirstStepperVisible != stepperVisible) {
                isFirstStepperVisible = stepperVisible
                animateSecondStepper(!isFirstStepperVisible)
            }
        }
    }

    /**
     * Compares the scroll view's drawing rect, which includes its scroll offset, with the
     * stepper's hit rect in its parent's coordinates; an overlap means the stepper is on screen.
     */
    private fun isStepperVisible(): Boolean {
        val scrollBounds = Rect()
        requireView().findViewById<NestedScrollView>(R.id.scrollView).getDrawingRect(scrollBounds)

        val hitRect = Rect()
        requireView().findViewById<Stepper>(R.id.stepper).getHitRect(hitRect)
        return Rect.intersects(scrollBounds, hitRect)
    }

    /**
     * With a single value, ObjectAnimator starts from the current translationY and ends at that
     * value: 0 to show, the stepper's height to hide.
     */
    private fun animateSecondStepper(isShow: Boolean) {
        val from = if (isShow) 0f else secondStepperTranslation
        ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.second_stepper_layout), "translationY", from).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
    }

    /**
     * Adds 8 dp of bottom padding only when the second stepper is not used; otherwise the padding
     * is left as it is.
     */
    private fun updatePaddings() {
        if (!showSecondStepper) {
            val padding8 = ValuesUtils.dpToPx(8)
            requireView().findViewById<NestedScrollView>(R.id.scrollView).setPadding(0, 0, 0, padding8)
        }
    }

    /**
     * Sends the Firebase Analytics VIEW_ITEM event with the product's id, title, count, price and
     * the configured currency.
     */
    private fun viewItemEvent(product: BaseProduct) {
        val rating = Bundle()
        rating.putString(FirebaseAnalytics.Param.ITEM_ID, product.id)
        rating.putString(FirebaseAnalytics.Param.ITEM_NAME, product.title)
        rating.putLong(FirebaseAnalytics.Param.QUANTITY, product.count.toLong())
        rating.putDouble(FirebaseAnalytics.Param.PRICE, product.priceD)
        rating.putString(FirebaseAnalytics.Param.CURRENCY, CurrencyUtil.getConfigCurrency(configProvider))
        ReferenceApplication.getInstance().firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, rating)
    }

    /**
     * REQ_INIT is both the argument passed to viewModel.init and the request code checked in
     * onActivityResult.
     */
    companion object {
        private const val ARG_SHOP_ITEM_ID = "shop item id"

        private const val REQ_INIT = 220
        fun fragmentBundle(shopItemId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_SHOP_ITEM_ID, shopItemId)
            return args
        }

        /**
         * Null arguments leave shopItemId null, so initialLoading loads nothing. Entering and
         * returning to the screen both use a fade.
         */
        fun newInstance(args: Bundle?): ProductFragment {
            val fragment = ProductFragment()
            fragment.arguments = args
            fragment.enterTransition = Fade()
            fragment.reenterTransition = Fade()
            return fragment
        }
    }
}
