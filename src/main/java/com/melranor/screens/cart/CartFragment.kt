/*
 * Shows the shopping cart: a product list that switches between an empty state and a filled state,
 * a checkout action gated by a minimum order sum, and a shop-closing countdown. onCreate injects
 * dependencies and reads appInfo, onViewCreated builds the list and its adapter, and
 * onActivityCreated gets CartViewModel and subscribes to its LiveData streams. Those observers
 * redraw the UI and store cartSum, minPrice and shopTimer, which the checkout menu item reads
 * later. The order matters: appInfo must be set before onViewCreated runs, and catalogAdapter must
 * exist before the first cartItems value arrives.
 */
package com.melranor.screens.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade

import com.melranor.ReferenceApplication
import com.melranor.actions.CatalogClickListener
import com.melranor.activity.FragmentControlInterface
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.navigation.BottomNavigationControlInterface
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.ext.hideKeyboard
import com.melranor.ext.setSafeVisibility
import com.melranor.listeners.CatalogListener
import com.melranor.reference.R as ReferenceR
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.cart.components.CartViewModel
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.PlaceholderItem
import com.melranor.screens.catalog.item.Type
import com.melranor.screens.checkout.NewProcedureCheckoutFragment
import com.melranor.utils.Logger
import com.melranor.utils.ShopTimer
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CurrencyUtil
import com.melranor8166.app.R

import javax.inject.Inject

import ru.terrakok.cicerone.Router

/**
 * Also acts as the adapter's navigation listener: onItemClick asks the host activity to show its
 * bottom menu.
 */
class CartFragment : InjectAbstractFragment(), CatalogBottomNavigationListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var configProvider: ConfigProvider

    companion object {
        fun newInstance(): CartFragment {
            return CartFragment().apply {
                reenterTransition = Fade()
            }
        }
    }

    override fun getLayoutRes() = R.layout.fragment_cart

    private lateinit var viewModel: CartViewModel

    /**
     * Request code passed to viewModel.init and matched again in onActivityResult, so a promo is
     * applied only for results tagged 300.
     */
    private val REQ_APPLY = 300

    private lateinit var catalogAdapter: CatalogListAdapter

    private lateinit var appInfo: AppInfo
    private lateinit var router: Router
    /**
     * Held so it can be cancelled when new shop info arrives or the view is destroyed; its
     * callbacks call requireView, which throws once the view is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Both start at 0.0, so checkout passes the 0.0 >= 0.0 check until shop info supplies a real
     * minimum.
     */
    private var cartSum: Double = 0.0
    private var minPrice: Double = 0.0
    private var shopTimer: ShopTimer? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so state changes before that do not touch the
     * checkout item.
     */
    private var defaultMenu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because configProvider is read a few lines below.
        ReferenceApplication.getInstance().getInjector().inject(this)
        router = ReferenceApplication.getInstance().router
        setHasOptionsMenu(true)
        appInfo = configProvider.config.settings.appInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When promo entry is shown in the cart, this leaves 120 dp of bottom padding under the
        // list's last row.
        if (appInfo.showPromoInCart) {
            requireView().findViewById<RecyclerView>(ReferenceR.id.cartRecyclerView).setPadding(0, 0, 0, ValuesUtils.dpToPx(120))
        }
        catalogAdapter = CatalogListAdapter(configProvider, this)
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ReferenceR.id.cartRecyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(ReferenceR.id.cartRecyclerView).adapter = catalogAdapter

        (activity as? CatalogListener)?.let { catalogListener ->
            requireView().findViewById<Button>(ReferenceR.id.catalogButton)
                .setOnClickListener(CatalogClickListener(catalogListener))
        }

        // While visible, this layer swallows clicks and only logs them. It is hidden once cart
        // items arrive or loading ends.
        requireView().findViewById<FrameLayout>(ReferenceR.id.blockLayout).setOnClickListener {
            Logger.i(javaClass.name, "Blocked click")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CartViewModel::class.java)
        // The request code is handed over here, so the view model can tag the activity it starts
        // with the code onActivityResult checks.
        viewModel.init(appInfo.showPromoInCart, REQ_APPLY)
        viewModel.updateRelatedItems()

        // A null or empty list shows the empty state; otherwise the filled state. Each product is
        // retyped as a large product row, and one PlaceholderItem(10, "") is appended, so 3
        // products become 4 rows. updateAvailability runs after every emission, null included.
        viewModel.cartItems.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressBar>(ReferenceR.id.progressBar).visibility = View.GONE
            if (it != null) {
                if (it.isEmpty()) {
                    setInitialState()
                } else {
                    setNormalState()
                }
                val list = mutableListOf<BaseItem>()
                it.forEach { item ->
                    // row view type used by CatalogListAdapter for cart products
                    item.type = Type.TYPE_PRODUCT_LARGE
                    list.add(item)
                }
                // The trailing placeholder is added even for an empty cart, though the list is
                // hidden then.
                list.add(PlaceholderItem(10, ""))
                catalogAdapter.submitList(list)
                requireView().findViewById<FrameLayout>(ReferenceR.id.blockLayout).visibility = View.GONE
            } else {
                setInitialState()
            }
            viewModel.updateAvailability()
        })

        viewModel.cartInfo.observe(viewLifecycleOwner, Observer {
            // A null cart info counts as a 0.0 total, and the total is forwarded so the view model
            // knows the order price.
            cartSum = it?.totalPrice ?: 0.0
            viewModel.setOrderPrice(cartSum)
        })

        viewModel.relatedItems.observe(viewLifecycleOwner, Observer {
            it?.let { relatedItems ->
                catalogAdapter.setRelatedItems(relatedItems)
            }
        })

        viewModel.shopInfo.observe(viewLifecycleOwner, Observer {
            // A null value resets minPrice to 0.0 but keeps the previous timer and countdown.
            minPrice = it?.minPrice ?: 0.0
            it?.let {
                // A fresh ShopTimer is built for every shop info; setTimer cancels any countdown
                // still running.
                val timer = ShopTimer(it, appInfo.closeNotificationPeriod)
                setTimer(timer)
                shopTimer = timer
            }
        })

        viewModel.promoSuccess.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showAlert(getString(R.string.promo_success), null)
                activity?.hideKeyboard()
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // Only a false or null status hides the spinner and the click blocker; true leaves
            // them as they are.
            if (it == null || !it) {
                requireView().findViewById<ProgressBar>(ReferenceR.id.progressBar).visibility = View.GONE
                requireView().findViewById<FrameLayout>(ReferenceR.id.blockLayout).visibility = View.GONE
            }
        })

        viewModel.error.observe(viewLifecycleOwner, Observer {
            Logger.showThrowable(it, context, this)
        })

        viewModel.message.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) return@Observer
            // The non-null assertion throws if the fragment is detached when a message arrives.
            AlertDialog.Builder(context!!)
                .setMessage(it)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        })
    }

    override fun onDestroyView() {
        // The countdown is cancelled before the view is torn down, so no later tick reaches a
        // missing view.
        countDownTimer?.cancel()
        super.onDestroyView()
        (activity as? FragmentControlInterface)?.onHideBottomBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // The promo text comes from the host activity; if the host does not implement the
                // interface, null is passed.
                REQ_APPLY -> viewModel.applyPromo((activity as? FragmentControlInterface)?.getPromoString())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_checkout, menu)
        defaultMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_checkout -> {
                // For example, a cartSum of 450.0 against a minPrice of 500.0 shows an alert with
                // the formatted minimum, while 500.0 opens checkout with the current shopTimer,
                // which may still be null.
                if (cartSum >= minPrice)
                    router.navigateTo(CiceroneScreens.CheckoutScreen(NewProcedureCheckoutFragment.fragmentBundle(shopTimer)))
                else
                    showAlert(getString(R.string.min_order_sum, CurrencyUtil.getFormattedSum(configProvider, minPrice)), getString(R.string.error))
                // The click is consumed in both branches.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getTitle(): String = getString(R.string.cart)

    override fun onItemClick() {
        (activity as? BottomNavigationControlInterface)?.showBottomMenu()
    }

    //private

    private fun setInitialState() {
        // The empty state hides the list, shows the empty-cart image, texts and catalog button,
        // and hides the bottom bar.
        requireView().findViewById<RecyclerView>(ReferenceR.id.cartRecyclerView).visibility = View.GONE
        requireView().findViewById<ImageView>(ReferenceR.id.cartImageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ReferenceR.id.titleTextView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ReferenceR.id.infoTextView).visibility = View.VISIBLE
        requireView().findViewById<Button>(ReferenceR.id.catalogButton).visibility = View.VISIBLE
        (activity as? FragmentControlInterface)?.onHideBottomBar()

        // Checkout is hidden while the cart is empty, and setNormalState shows it again.
        defaultMenu?.setSafeVisibility(R.id.action_checkout, false)
    }

    private fun setNormalState() {
        requireView().findViewById<RecyclerView>(ReferenceR.id.cartRecyclerView).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ReferenceR.id.cartImageView).visibility = View.GONE
        requireView().findViewById<TextView>(ReferenceR.id.titleTextView).visibility = View.GONE
        requireView().findViewById<TextView>(ReferenceR.id.infoTextView).visibility = View.GONE
        requireView().findViewById<Button>(ReferenceR.id.catalogButton).visibility = View.GONE
        (activity as? FragmentControlInterface)?.onShowBottomBar({
            val fci = (activity as? FragmentControlInterface)
            viewModel.applyPromo(fci?.getPromoString())
        }) {
            viewModel.removePromoPrice()
        }

        defaultMenu?.setSafeVisibility(R.id.action_checkout, true)
    }

    /**
     * The dialog can only be closed with its button. It is skipped when there is no context, and a
     * null title shows none.
     */
    private fun showAlert(message: String, title: String?) {
        context?.let {
            AlertDialog.Builder(it)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.ok)) { dialog, _ -> dialog.cancel() }
                .show()
        }
    }

    /**
     * Three cases: a live countdown, a fixed closed message, or hiding the timer views.
     * showCloseTimer is checked first, so it wins if both conditions hold.
     */
    private fun setTimer(shopTimer: ShopTimer) {
        countDownTimer?.cancel()
        when {
            shopTimer.showCloseTimer() -> {
                showTimerText()
                countDownTimer =
                    (object : CountDownTimer(shopTimer.time, 1000) {
                        // The format string is read once, when the timer is created, and reused on
                        // every tick.
                        val timerText = getString(R.string.shop_closing_countdown)

                        override fun onFinish() {
                            requireView().findViewById<TextView>(ReferenceR.id.timerTextView).text =
                                shopTimer.getFinishString(getString(R.string.shop_is_closed))
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            requireView().findViewById<TextView>(ReferenceR.id.timerTextView).text =
                                shopTimer.getTimerText(timerText, millisUntilFinished)
                        }
                    }).start()
            }
            shopTimer.showFinishedTimer() -> {
                requireView().findViewById<TextView>(ReferenceR.id.timerTextView).text =
                    shopTimer.getFinishString(getString(R.string.shop_is_closed))
                showTimerText()
            }
            else -> {
                // Neither timer state applies, so the icon and the text are both hidden.
                requireView().findViewById<ImageView>(ReferenceR.id.timerImageView).visibility = View.GONE
                requireView().findViewById<TextView>(ReferenceR.id.timerTextView).visibility = View.GONE
            }
        }
    }

    private fun showTimerText() {
        requireView().findViewById<ImageView>(ReferenceR.id.timerImageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ReferenceR.id.timerTextView).visibility = View.VISIBLE
    }
}
