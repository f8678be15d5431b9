/*
 * Hosts the single fragment container and ties navigation, location, cart state and social-login
 * results together. onCreate injects dependencies, builds the bottom menu from the remote config
 * and subscribes to MainActivityViewModel LiveData. Those observers decide which root screen the
 * router shows, raise region dialogs, and feed the cart and favourite badges and the bottom price
 * bar. Fragments call the interface overrides to show or hide the toolbar image, filter bar,
 * bottom bar and bottom menu. Location updates run from onResume to onPause and cache the newest
 * fix in lastLocation, and the router's navigator is attached only between onResumeFragments and
 * onPause.
 */
package com.melranor.activity

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bumptech.glide.request.RequestOptions
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionHandler
import com.melranor.actions.ActionType
import com.melranor.activity.components.DiscountObject
import com.melranor.activity.components.MainActivityViewModel
import com.melranor.api.ApiClient
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.shop_item.SortingType
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.ListDialogFragment
import com.melranor.custom_views.navigation.BottomNavigationBarBehaviour
import com.melranor.custom_views.navigation.BottomNavigationBehaviour
import com.melranor.custom_views.navigation.BottomNavigationControlInterface
import com.melranor.custom_views.navigation.BottomNavigationInterface
import com.melranor.custom_views.navigation.FilterBarBehaviour
import com.melranor.ext.drawableIdFromString
import com.melranor.ext.showReleaseToast
import com.melranor.ext.showTimeWarningIfNeeded
import com.melranor.listeners.CartListener
import com.melranor.listeners.CatalogListener
import com.melranor.listeners.RegionListener
import com.melranor.regionDetermination.RegionDeterminationType
import com.melranor.regionDetermination.ScreenType
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.account.LoginFragment
import com.melranor.screens.catalog.CatalogFragment
import com.melranor.screens.catalog.FilterFragment
import com.melranor.screens.checkout.NewProcedureCheckoutFragment
import com.melranor.screens.product.items.FilterData
import com.melranor.screens.region.ChooseRegionFragment
import com.melranor.utils.BackButtonHandler
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes
import com.melranor.utils.ShopTimer
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CurrencyUtil
import com.melranor.utils.text.SpannableUtils
import com.melranor8166.app.R
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONException
import org.json.JSONObject

import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkAuthListener
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.support.SupportAppNavigator

/**
 * Each implemented interface is a callback surface; the overrides below are what fragments and the
 * navigation view call to change the shared toolbar, bars and menu or to ask for location.
 */
class MainActivity : AppCompatActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationControlInterface,
    RegionListener, CatalogListener, CartListener, FragmentControlInterface, LocationInterface {

    private lateinit var router: Router
    /**
     * Indexes here must line up with sortingTypesTitles, because a sorting position from
     * FilterData indexes both arrays in onUpdateSortingTitle.
     */
    private var sortingTypes = SortingType.getValues()
    /**
     * Filled in onCreate from each sorting type's localisedName, in the same order as
     * sortingTypes.
     */
    private lateinit var sortingTypesTitles: Array<CharSequence>
    /**
     * Set by the first back press at the root and cleared again by a delayed post 1000 ms later in
     * handleBack.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * The badge views are created in setBadges only when the config menu has a cart or favourites
     * item; otherwise they stay null and setBadgeCount does nothing for them.
     */
    private var cartBadge: View? = null
    private var cartBadgeTV: TextView? = null
    private var favBadge: View? = null
    private var favBadgeTV: TextView? = null
    /**
     * Bottom menu index of the item whose action opens the catalog, found in setMenuItems; stays
     * NO_POSITION when no item has that action.
     */
    private var catalogPosition = NO_POSITION
    /**
     * Bottom menu index of the item whose action is openCart; onCartSelected and setBadges skip
     * their work while it is NO_POSITION.
     */
    private var cartPosition = NO_POSITION
    private lateinit var bottomNavigationBehaviour: BottomNavigationBehaviour

    /**
     * Deep link from the latest non-push intent; kept so loadFirstScreen can handle it if it
     * arrived before the first screen was loaded.
     */
    private var link: String? = null
    /**
     * Becomes true in loadFirstScreen; before that handleIntent only stores deep links, afterwards
     * it handles them at once.
     */
    private var isLaunched = false
    private lateinit var viewModel: MainActivityViewModel
    private lateinit var locationProviderClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    @Inject
    lateinit var configProvider: ConfigProvider
    /**
     * Minimum order sum from shop info; it starts at 0.0, so the checkout button lets any cart sum
     * through until shop info arrives.
     */
    private var minPrice = 0.0
    private var shopTimer: ShopTimer? = null
    private var lastLocation: Location? = null
    /**
     * Sum actually payable, set by the cart observer to the promo price when one applies, else the
     * total; compared with minPrice on checkout.
     */
    private var cartSum: Double = 0.0

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.Theme_AppBaseTheme)
        setContentView(R.layout.activity_main)

        setNotificationChannel()
        setSupportActionBar(toolbar)

        router = ReferenceApplication.getInstance().router
        // Injection must happen before the view model is built and before setBottomNavigation,
        // since both use the injected factory and configProvider.
        ReferenceApplication.getInstance().injector.inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]

        locationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // The callback only caches the newest fix; unlike getCurrentLocation(Boolean) it never
        // triggers a region lookup.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let {
                    lastLocation = it.lastLocation
                }
            }
        }

        // Menu and behaviours are set up before any observer can fire, because the cart and
        // favourites observers write into badge views created here.
        setBottomNavigation()
        setFilterBarBehaviour()

        // On recreation the intent was already handled once, so a saved state skips it to avoid
        // replaying a push action or deep link.
        if (savedInstanceState == null) handleIntent(intent)
        sortingTypesTitles = sortingTypes.map { it.localisedName() }.toTypedArray()

        // Runs on every layout pass and compares the root view height with the placeholder height
        // to guess whether the keyboard covers the screen.
        snackbarPlaceholder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentPlaceholder)
                // a large height difference means the soft keyboard is open
                val heightDiff = snackbarPlaceholder.rootView.height - snackbarPlaceholder.height
                // Example: root 2000 px, placeholder 1200 px gives a difference of 800; if
                // keyboard_height resolves below 800 the menu hides. Otherwise the menu reappears
                // only when the current fragment reports it wants it, and is left as is for other
                // fragments.
                if (heightDiff > resources.getDimensionPixelSize(R.dimen.keyboard_height)) {
                    hideBottomMenu()
                } else if (currentFragment is BottomNavigationInterface && currentFragment.isBottomNavigationVisible()) {
                    showBottomMenu()
                }
            }
        })

        // Observers are registered last, once the views, behaviours and badges they touch exist.
        observeLiveDatas()
    }

    private fun observeLiveDatas() {
        // Only BY_LOCATION starts a location lookup, passing true so permission is requested if
        // missing; other types are ignored.
        viewModel.askForLocationPermission.observe(this, Observer { type ->
            type?.let {
                when (it) {
                    RegionDeterminationType.BY_LOCATION -> getCurrentLocation(true)
                    else -> {
                    }
                }
            }
        })
        // LAUNCH loads the first menu action; START and AUTH replace the whole stack via
        // newRootScreen; any other value is ignored.
        viewModel.screenType.observe(this, Observer { type ->
            type?.let {
                when (it) {
                    ScreenType.LAUNCH -> loadFirstScreen()
                    ScreenType.START -> router.newRootScreen(CiceroneScreens.StartScreen())
                    ScreenType.AUTH -> router.newRootScreen(
                        CiceroneScreens.LoginScreen(
                            LoginFragment.fragmentBundle(
                                isOnStart = true
                            )
                        )
                    )
                    else -> {
                    }
                }
            }
        })

        // Each non-null region emission opens a new confirmation sheet.
        viewModel.region.observe(this, Observer { region ->
            region?.let {
                showConfirmRegion(it)
            }
        })

        // An empty list is ignored; otherwise the chooser screen is pushed with the regions copied
        // into an ArrayList for its bundle.
        viewModel.regionList.observe(this, Observer {
            it?.let { regionList ->
                if (regionList.isNotEmpty()) {
                    router.navigateTo(CiceroneScreens.ChooseRegionScreen(ChooseRegionFragment.fragmentBundle(ArrayList(regionList))))
                }
            }
        })

        // A non-null message opens a non-cancellable dialog that only offers retry or exit.
        viewModel.internetError.observe(this, Observer {
            it?.let { error -> showInternetError(error) }
        })
        viewModel.cartInfo.observe(this, Observer { cart ->
            if (cart != null) {
                setBadgeCount(cart.countCart, cartBadge, cartBadgeTV)
                bottomBar.setPromo(
                    promo = cart.promo,
                    isPromoApplied = cart.priceWithPromo > 0
                )
                // Example: total 1000, priceWithPromo 850 gives price 850 and oldPrice 1000, shown
                // struck through; with priceWithPromo 0 the price is 1000 and oldPrice 0 hides the
                // old price.
                val (price, oldPrice) = if (cart.priceWithPromo > 0) {
                    cart.priceWithPromo to cart.totalPrice
                } else {
                    cart.totalPrice to 0.0
                }
                bottomBar.setPrice(
                    CurrencyUtil.getFormattedSum(configProvider, price, false, true)
                )
                bottomBar.showOldPrice(oldPrice != 0.0)
                Logger.w("PROMO", "mainActivity cart.promo: " + cart.promo)
                if (oldPrice != 0.0) {
                    bottomBar.setOldPrice(
                        SpannableUtils.strikethroughString(
                            CurrencyUtil.getFormattedSum(configProvider, cart.totalPrice, false, true)
                        )
                    )
                }
                // A null cart only hides the badge; cartSum and the bottom bar keep their previous
                // values.
                cartSum = price
            } else {
                setBadgeCount(0, cartBadge, cartBadgeTV)
            }
        })
        viewModel.favouritesCount.observe(this, Observer {
            setBadgeCount(it ?: 0, favBadge, favBadgeTV)
        })
        // Each shop info emission updates minPrice, shows the time warning when the helper returns
        // text, and replaces shopTimer, which is later handed to the checkout screen.
        viewModel.getShopInfo().observe(this, Observer { shopInfo ->
            if (shopInfo != null) {
                minPrice = shopInfo.minPrice
                val warningText = applicationContext?.showTimeWarningIfNeeded(shopInfo)
                if (!warningText.isNullOrEmpty()) {
                    showAlert(warningText)
                }
                shopTimer = ShopTimer(
                    shopInfo = shopInfo,
                    period = configProvider.config.settings.appInfo.closeNotificationPeriod
                )
            }
        })
        // A null discount or a null value stores 0.0 into the shared DiscountObject, so readers
        // never see null.
        viewModel.discount.observe(this, Observer {
            DiscountObject.discountValue = (
                when {
                    it?.value != null -> it.value!!
                    else -> 0.0
                }
            )
        })
    }

    override fun onResume() {
        super.onResume()

        // Either fine or coarse permission is enough to start updates; without both, nothing is
        // requested here.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Interval is in milliseconds, so updates are requested about every 36 seconds at high
            // accuracy.
            val locationRequest = LocationRequest.create().apply {
                interval = LOCATION_UPDATE_TIME
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }

            // A null looper makes the callback run on the calling thread, here the main thread.
            locationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
            // Only when no fix is cached yet, a one-off read of the provider's last location fills
            // it; this path does not query regions.
            if (lastLocation == null) getCurrentLocation(OnSuccessListener {
                lastLocation = it
            }, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop while paused and restart in onResume, so the callback never runs for a
        // paused activity.
        locationProviderClient.removeLocationUpdates(locationCallback)
        // Paired with setNavigator in onResumeFragments, so router commands reach fragments only
        // while the activity is resumed.
        ReferenceApplication.getInstance().navigationHolder.removeNavigator()
    }

    /**
     * Results are routed in order: payment codes to a checkout fragment, then the VK SDK, then
     * Odnoklassniki, and only then to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.REQ_GOOGLE_PAY || requestCode == RequestCodes.REQ_CONFIRM_PAYMENT) {
            val fragments = supportFragmentManager.fragments
            // Only the last fragment in the manager's list is checked; when it is not a checkout
            // fragment the result falls through to the social-login handling.
            val fragment = fragments.last()
            if (fragment is NewProcedureCheckoutFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
                return
            }
        }

        // A VK token is repacked into a fresh intent with access token and user id and forwarded
        // to the current fragment under VK_CODE, keeping the original resultCode.
        val vkCallback = object : VKCallback<VKAccessToken> {
            override fun onResult(res: VKAccessToken) {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragmentPlaceholder)
                if (fragment != null) {
                    val returnIntent = Intent()
                    returnIntent.putExtra(RequestCodes.ACCESS_TAG, res.accessToken)
                    returnIntent.putExtra(RequestCodes.ID_TAG, res.userId)
                    fragment.onActivityResult(RequestCodes.VK_CODE, resultCode, returnIntent)
                }
            }

            override fun onError(error: VKError) {
                Logger.d("Login with social networks", "onError")
            }
        }
        // When the VK SDK does not take the request, the Odnoklassniki check runs next.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            if (Odnoklassniki.hasInstance() && Odnoklassniki.instance
                    .isActivityRequestOAuth(requestCode)
            ) {
                val authListener = object : OkAuthListener {
                    override fun onCancel(error: String?) {
                        Logger.e("Login with social networks", error)
                    }

                    // If the JSON has no access_token, the JSONException is logged and the intent
                    // is still forwarded to the fragment without a token.
                    override fun onSuccess(json: JSONObject) {
                        Logger.e("Login with social networks", "onSuccess")
                        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentPlaceholder)
                        if (fragment != null) {
                            val returnIntent = Intent()
                            try {
                                returnIntent.putExtra(RequestCodes.ACCESS_TAG, json.getString("access_token"))
                            } catch (e: JSONException) {
                                Logger.e("Login with social networks", e.message)
                            }
                            fragment.onActivityResult(
                                RequestCodes.OK_CODE,
                                resultCode,
                                returnIntent
                            )
                        }
                    }

                    override fun onError(error: String?) {
                        Logger.e("Login with social networks", error)
                    }
                }
                Odnoklassniki.instance
                    .onAuthActivityResult(requestCode, resultCode, data, authListener)
            } else {
                // Reached only when neither social SDK claims the request code.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached after fragments resume so Cicerone commands go to the fragment
        // container.
        ReferenceApplication.getInstance().navigationHolder.setNavigator(navigator)
    }

    /**
     * Binds router commands to fragmentPlaceholder; property initialisation at construction means
     * it exists before onResumeFragments uses it.
     */
    private val navigator = object : SupportAppNavigator(this, R.id.fragmentPlaceholder) {

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent; handleIntent always runs here,
        // unlike in onCreate.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Back is handled only when the current fragment implements BackButtonHandler; a false return
     * means the fragment did not consume it, and handleBack runs. Other fragments get no back
     * handling.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.fragmentPlaceholder) as? BackButtonHandler)?.apply {
            if (!onBackPressed()) {
                handleBack()
            }
        }
    }

    /**
     * The toolbar up arrow reuses the back logic and always reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Null until a fix arrives from updates or a last-location read.
     */
    override val lastKnownLocation get() = lastLocation

    override fun onHideBottomBar() {
        bottomBar.visibility = View.GONE
    }

    /**
     * The promo field's visibility comes from config each time the bar is shown; apply and reset
     * are the caller's promo actions.
     */
    override fun onShowBottomBar(apply: () -> Unit, reset: () -> Unit) {
        val showPromoBottom = configProvider.config.settings.appInfo.showPromoInCart
        bottomBar.showPromo(showPromoBottom)
        bottomBar.visibility = View.VISIBLE
        bottomBar.setApplyClickListener(apply, reset)
    }

    override fun getPromoString() = bottomBar.getPromo()

    override fun onHideFilterBar() {
        fragmentPlaceholder.translationY = 0f
        filterBar.visibility = View.GONE
    }

    /**
     * Before the filter bar is laid out its height is 0, so 48 dp is used instead; e.g. at density
     * 3 the content shifts down 144 px.
     */
    override fun onShowFilterBar() {
        filterBar.visibility = View.VISIBLE
        filterBar.translationY = 0f
        val padding = if (filterBar.height == 0) {
            ValuesUtils.dpToPx(48)
        } else {
            filterBar.height
        }
        fragmentPlaceholder.translationY = padding.toFloat()
    }

    /**
     * Content and listeners are set first so the bar is never shown with stale handlers.
     */
    override fun onShowFilterBar(fragment: Fragment, filterData: FilterData) {
        onSetFilterBar(fragment, filterData)
        onShowFilterBar()
    }

    /**
     * Without FilterData the filter button is hidden and sorting starts at position 0; with
     * FilterData the filter button stays only when hasFilters is true, and the saved
     * sortingTypePosition is used in both cases.
     */
    override fun onSetFilterBar(fragment: Fragment, filterData: FilterData?) {
        // Captured by the viewing listener, so it persists across clicks but restarts at 0 each
        // time this method is called; clicks cycle 0, 1, 2, 0.
        var viewType = 0
        val position: Int = if (filterData != null) {
            filterBar.showFiltering()
            filterBar.setFilteringListener {
                router.navigateTo(CiceroneScreens.FiltersScreen(FilterFragment.fragmentBundle(filterData)))
            }
            if (filterData.hasFilters()) {
                filterData.sortingTypePosition
            } else {
                filterBar.hideFiltering()
                filterData.sortingTypePosition
            }
        } else {
            filterBar.hideFiltering()
            0
        }

        filterBar.setSortingListener {
            val dialog = ListDialogFragment.newInstanceSingleChoice(
                sortingTypesTitles,
                getString(R.string.sorting),
                position
            )
            // The target fragment receives the chosen sorting position under REQ_SORTING.
            dialog.setTargetFragment(fragment, RequestCodes.REQ_SORTING)
            dialog.show(supportFragmentManager, TAG)
        }

        filterBar.setViewingListener {
            // The counter advances once per CatalogFragment in the manager, so with two catalog
            // fragments a single click moves it two steps.
            for (item in supportFragmentManager.fragments) {
                if (item is CatalogFragment) {
                    item.changeViewType()
                    viewType += 1
                    viewType %= 3
                    filterBar.setViewingButton(viewType)
                }
            }
        }
        onUpdateSortingTitle(position)
    }

    override fun onUpdateFilterBadge(count: Int) {
        filterBar.setFilterCount(count)
    }

    override fun onUpdateSortingTitle(position: Int) {
        // Out-of-range positions such as -1 or sortingTypes.size are ignored, leaving the title
        // unchanged.
        if (position >= 0 && position < sortingTypes.size)
            filterBar.setSortingTitle(sortingTypesTitles[position], sortingTypes[position])
    }

    override fun showBottomMenu() {
        bottomNavigationView.visibility = View.VISIBLE
        // Visibility and the scroll behaviour are changed together so they never disagree.
        bottomNavigationBehaviour.show()
    }

    override fun hideBottomMenu() {
        bottomNavigationView.visibility = View.GONE
        bottomNavigationBehaviour.hide()
    }

    override fun onShowImage() {
        toolbarImageView.visibility = View.VISIBLE
        toolbarTextView.visibility = View.VISIBLE
    }

    /**
     * The title is always set; a null url leaves the previous image in place.
     */
    override fun onSetImage(url: String?, title: String) {
        toolbarTextView.text = title

        url?.let {
            GlideApp.with(this)
                .load(it)
                .apply(RequestOptions.circleCropTransform())
                .into(toolbarImageView)
        }
    }

    override fun onHideImage() {
        toolbarImageView.visibility = View.GONE
        toolbarTextView.visibility = View.GONE
    }

    override fun onShowTitle(title: String?) {
        toolbarTextView.text = title
        toolbarTextView.visibility = View.VISIBLE
    }

    override fun onHideTitle() {
        toolbarTextView.visibility = View.GONE
    }

    override fun onCurrentLocation(listener: OnSuccessListener<Location>, askPermissions: Boolean) {
        getCurrentLocation(listener, askPermissions)
    }

    /**
     * Marks the catalog item checked so the menu matches a screen opened by other means; nothing
     * happens when the config has no catalog item.
     */
    override fun onCatalogSelected() {
        if (catalogPosition != NO_POSITION) {
            val menu = bottomNavigationView.menu
            val m = menu.getItem(catalogPosition)
            m.isChecked = true
        }
    }

    /**
     * Uses the first config menu item's action, falling back to openMainScreen when the menu is
     * empty or that action is null. A stored deep link is handled afterwards, on top of the first
     * screen.
     */
    private fun loadFirstScreen() {
        val action =
            if (configProvider.config.menu.isNotEmpty()) configProvider.config.menu[0].action ?: Action(
                ActionType.openMainScreen
            ) else Action(
                ActionType.openMainScreen
            )
        ActionHandler.handleFirstLaunchAction(action)
        link?.also {
            ActionHandler.handleDeepLink(it, this)
        }
        isLaunched = true
    }

    /**
     * Channels exist only from Android O; repeating this on each onCreate keeps the user's
     * existing settings for the channel id.
     */
    private fun setNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = getString(R.string.default_notification_channel_id)
            val name = getString(R.string.default_notification_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    id,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
    }

    /**
     * With back-stack entries back pops normally; at the root the first press only shows a toast
     * and a second press within the window exits.
     */
    private fun handleBack() {
        val stackCount = supportFragmentManager.backStackEntryCount
        if (stackCount > 0)
            super.onBackPressed()
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            // the app exits only on a second back press within a second
            doubleBackToExitPressedOnce = true
            baseContext.showReleaseToast(getString(R.string.press_second_to_exit))
            // Handler() binds to the current thread's looper, here the main thread, so the flag
            // resets on the UI thread.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 1000)
        }
    }

    /**
     * For REQUEST_LOCATION any grant reads the location without asking again, a denial loads
     * regions without location, and locationAsked is reported either way. Other codes go to the
     * current fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == RequestCodes.REQUEST_LOCATION) {
            val allowed = grantResults.contains(PackageManager.PERMISSION_GRANTED)
            if (allowed) {
                getCurrentLocation(false)
            } else viewModel.getRegions()
            viewModel.locationAsked()
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragmentPlaceholder)
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * A fix is cached and used for the region query; a null last location falls back to a region
     * query without location.
     */
    private fun getCurrentLocation(askPermissions: Boolean) {
        getCurrentLocation(OnSuccessListener {
            if (it != null) {
                lastLocation = it
                viewModel.getRegions(location = it)
            } else viewModel.getRegions()
        }, askPermissions)
    }

    /**
     * Without fine or coarse permission it either requests fine location, whose answer comes back
     * in onRequestPermissionsResult, or loads regions without location, and returns. With
     * permission the listener gets the provider's last location, which may be null.
     */
    private fun getCurrentLocation(listener: OnSuccessListener<Location>, askPermissions: Boolean) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (askPermissions) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    RequestCodes.REQUEST_LOCATION
                )
            } else viewModel.getRegions()
            return
        }
        // The listener is tied to this activity, so the task drops it once the activity stops.
        locationProviderClient.lastLocation.addOnSuccessListener(this, listener)
    }

    override fun onCartSelected() {
        if (cartPosition != NO_POSITION) {
            val menu = bottomNavigationView.menu
            val m = menu.getItem(cartPosition)
            m.isChecked = true
        }
    }

    /**
     * Non-cancellable, so the user must retry the region load or close the activity.
     */
    private fun showInternetError(error: String) {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(getString(R.string.error))
            .setMessage(error)
            .setPositiveButton(getString(R.string.try_again)) { _, _ ->
                viewModel.getRegions()
            }
            .setNegativeButton(getString(R.string.exit)) { _, _ ->
                finish()
            }.show()
    }

    private fun showAlert(text: String) {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(text)
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * The sheet cannot be dismissed by touch; confirming saves the region, rejecting asks for the
     * region list, and both close it.
     */
    private fun showConfirmRegion(region: Region) {

        val bratSheetView =
            LayoutInflater.from(this).inflate(R.layout.dialog_region_selection, fragmentPlaceholder, false)
        val textView = bratSheetView.findViewById<TextView>(R.id.titleTextView)
        textView.text = "${getString(R.string.your_city)} ${region.fullTitle}?"
        val bratSheetDialog = BottomSheetDialog(this)
        bratSheetDialog.setCancelable(false)
        bratSheetDialog.setContentView(bratSheetView)
        bratSheetDialog.show()
        bratSheetView.findViewById<Button>(R.id.pos_button).setOnClickListener {
            viewModel.saveRegion(region)
            bratSheetDialog.cancel()
        }
        bratSheetView.findViewById<Button>(R.id.neg_button).setOnClickListener {
            viewModel.getRegions()
            bratSheetDialog.cancel()
        }

    }

    private fun handleIntent(intent: Intent) {
        // A push opens the app with the custom action: the open is reported with the task id, the
        // action runs marked as from push, and link is cleared so no old deep link replays.
        if (RequestCodes.ACTION_CUSTOM == intent.action) {
            val push_task_id = intent.getStringExtra(RequestCodes.PUSH_TASK_ID)
            val action = intent.getParcelableExtra<Action>("action")
            ApiClient.getInstance().appOpenedFromPush(push_task_id)
            action?.let { ActionHandler.handleAction(it, this, isFromPush = true) }
            link = null
        } else {
            // The deep link may be null; it is handled at once only after the first screen loaded,
            // otherwise loadFirstScreen handles it.
            link = intent.getStringExtra(EXTA_DEEP_LINK).also {
                if (isLaunched)
                    ActionHandler.handleDeepLink(it, this)
            }
        }
    }

    /**
     * Actions come from the intent extras attached in setMenuItems; checkAction decides whether
     * the tapped item shows as selected, and items without an action always do.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val serializable = item.intent.extras?.getSerializable(EXTRA_MENU_ACTION)
        val action = serializable as? Action
        if (action != null) {
            ActionHandler.handleAction(action, this, true, false)
            return ActionHandler.checkAction(action)
        }
        return true
    }

    private fun setFilterBarBehaviour() {
        (filterBar.layoutParams as CoordinatorLayout.LayoutParams).behavior =
            FilterBarBehaviour(fragmentPlaceholder)
    }

    private fun setBottomNavigation() {
        // The listener is set before items are added; the behaviour is kept in a field so
        // showBottomMenu and hideBottomMenu can drive it.
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        setMenuItems()

        bottomNavigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_AUTO
        (bottomNavigationView.layoutParams as CoordinatorLayout.LayoutParams).apply {
            bottomNavigationBehaviour = BottomNavigationBehaviour()
            bottomNavigationBehaviour.setChild(bottomNavigationView)
            this.behavior = bottomNavigationBehaviour
        }

        bottomBar.setButtonOnClickListener {
            // Example: minPrice 500 and cartSum 450 shows the minimum-sum alert with the formatted
            // 500; a cartSum of exactly 500 opens checkout because the check is inclusive.
            if (cartSum >= minPrice) {
                router.navigateTo(
                    CiceroneScreens.CheckoutScreen(
                        NewProcedureCheckoutFragment.fragmentBundle(
                            shopTimer
                        )
                    )
                )
            } else {
                AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setCancelable(false)
                    .setTitle(getString(R.string.error))
                    .setMessage(
                        getString(
                            R.string.min_order_sum,
                            CurrencyUtil.getFormattedSum(configProvider, minPrice, false, false)
                        )
                    )
                    .setNegativeButton(getString(R.string.ok)) { dialog1, _ ->
                        dialog1.cancel()
                    }.show()
            }
        }
        (bottomBar.layoutParams as CoordinatorLayout.LayoutParams).behavior = BottomNavigationBarBehaviour()
    }

    /**
     * Items are added in config order, so each menu index equals its config index; if several
     * items share an action type, the last one's index is kept.
     */
    private fun setMenuItems() {
        val menu = configProvider.config.menu

        val navigationView = bottomNavigationView
        navigationView.visibility = View.VISIBLE
        var favIndex = NO_POSITION

        for (i in 0 until menu.size) {
            val item = menu[i]
            val iconDrawable = drawableIdFromString(item.icon)
            val intent = Intent().apply {
                putExtra(EXTRA_MENU_ACTION, item.action as Parcelable?)
            }
            navigationView.menu.add(item.title).setIcon(iconDrawable).intent = intent

            item.action?.also {
                if (it.type == ActionType.openCart) {
                    cartPosition = i
                }
                if (it.type == ActionType.openFavourites) {
                    favIndex = i
                }
                if (it.type == ActionType.openCatalog) {
                    catalogPosition = i
                }
            }
        }
        setBadges(favIndex)
    }

    private fun setBadges(favIndex: Int) {
        // The menu view is taken as the first child of the navigation view, and badges are added
        // to the item views at the indices found in setMenuItems.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView

        // NO_POSITION means the config has no cart item, so no badge view is created.
        if (cartPosition != NO_POSITION) {
            val cartItem = menuView.getChildAt(cartPosition) as BottomNavigationItemView
            cartBadge = LayoutInflater.from(this)
                .inflate(R.layout.view_menu_badge, menuView, false)
            cartBadgeTV = cartBadge?.findViewById(R.id.notifications_badge)

            cartItem.addView(cartBadge)
        }

        if (favIndex != NO_POSITION) {
            val favoriteItem = menuView.getChildAt(favIndex) as BottomNavigationItemView
            favBadge = LayoutInflater.from(this)
                .inflate(R.layout.view_menu_badge, menuView, false)
            favBadgeTV = favBadge?.findViewById(R.id.notifications_badge)

            favoriteItem.addView(favBadge)
        }
    }

    /**
     * Zero hides the badge, counts above 99 show the large_count string, others show the number;
     * e.g. 5 shows 5 and 150 shows large_count.
     */
    private fun setBadgeCount(count: Int, badge: View?, badgeTV: TextView?) {
        if (badge != null && badgeTV != null) {
            if (count == 0) {
                badge.visibility = View.GONE
            } else if (count > 99) {
                badge.visibility = View.VISIBLE
                badgeTV.text = getString(R.string.large_count)
            } else {
                badge.visibility = View.VISIBLE
                badgeTV.text = count.toString()
            }
        }
    }

    companion object {
        private const val NO_POSITION = -1
        /**
         * Location update interval in milliseconds, used in onResume.
         */
        private const val LOCATION_UPDATE_TIME = 36000L
        private const val EXTRA_MENU_ACTION = "menu action"
        /**
         * Public so other components can put a deep link into the intent that handleIntent reads.
         */
        const val EXTA_DEEP_LINK = "deepLink"
        private const val TAG = "MainActivity"
    }
}
