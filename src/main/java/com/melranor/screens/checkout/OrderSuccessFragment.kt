/*
 * Shows the confirmation screen after an order is placed. onCreate injects dependencies and reads
 * the parcelled order from the arguments; the view callbacks then fill order number, date and sum,
 * while onActivityCreated empties the cart through the view model and logs an analytics purchase
 * event. Without an order, no fields are filled and nothing is logged. Back navigation returns to
 * the launch screen.
 */
package com.melranor.screens.checkout

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.checkout.components.OrderSuccessViewModel
import com.melranor.screens.checkout.items.OrderData
import com.melranor.utils.text.CurrencyUtil
import com.melranor8166.app.R
import javax.inject.Inject
import ru.terrakok.cicerone.Router

class OrderSuccessFragment : InjectAbstractFragment() {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var configProvider: ConfigProvider

    private lateinit var viewModel: OrderSuccessViewModel
    private lateinit var router: Router
    /**
     * Null when the arguments lack an ORDER entry; every order-dependent step then does nothing.
     */
    private var orderData: OrderData? = null
    /**
     * Its showOrderId flag decides whether the order number row is visible.
     */
    private lateinit var appInfo: AppInfo

    companion object {
        private const val ORDER = "order"

        @Suppress("unused")
        fun newInstance(args: Bundle?): OrderSuccessFragment {
            return OrderSuccessFragment().apply { arguments = args }
        }

        fun fragmentBundle(orderData: OrderData): Bundle {
            return Bundle().apply {
                putParcelable(ORDER, orderData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before configProvider is read below, or the lateinit property would throw.
        ReferenceApplication.getInstance().injector.inject(this)

        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo
        orderData = arguments?.getParcelable(ORDER)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OrderSuccessViewModel::class.java)
        // The cart is emptied when this screen is set up, since its contents now belong to the
        // placed order.
        viewModel.deleteAllCartItems()

        purchaseEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orderData?.let {
            if (appInfo.showOrderId) {
                // The string resource and the order id are joined by one space.
                val orderNumber = "${getString(R.string.order_number_x)} ${orderData?.id}"
                view.findViewById<TextView>(com.melranor.reference.R.id.orderNumberTextView).text = orderNumber
                view.findViewById<TextView>(com.melranor.reference.R.id.orderNumberTextView).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(com.melranor.reference.R.id.orderNumberTextView).visibility = View.GONE
            }
            val datePattern = configProvider.config.settings.appInfo.datePattern
            val date = "${getString(R.string.date_order)} ${it.getFormattedDate(datePattern)}"
            view.findViewById<TextView>(com.melranor.reference.R.id.dateOfOrderTextView).text = date
            // The sum is formatted through CurrencyUtil with the configured settings.
            val sum = "${getString(R.string.sum_order)} ${CurrencyUtil.getFormattedSum(configProvider, it.sum)}"
            view.findViewById<TextView>(com.melranor.reference.R.id.sumOfOrder).text = sum
        }
    }

    override fun getTitle(): String = getString(R.string.thanks_order)

    override fun onBackPressed(): Boolean {
        // Returning true marks back as handled; the router unwinds to the launch screen rather
        // than to the checkout steps.
        router.backTo(CiceroneScreens.LaunchScreen())
        return true
    }

    private fun purchaseEvent() {
        val params = Bundle()
        // Parameters are filled and the event sent only when an order is present.
        orderData?.let {
            params.putString("currency", CurrencyUtil.getConfigCurrency(configProvider))
            params.putDouble("value", it.sum)
            params.putString("transaction_id", it.id)
            params.putDouble("shipping", it.shipping)
            // Sends currency, value, transaction id and shipping under the ecommerce_purchase
            // event name.
            ReferenceApplication.getInstance().firebaseAnalytics.logEvent("ecommerce_purchase", params)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_success
    }
}
