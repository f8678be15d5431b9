/*
 * Shows the items of one past order in a list and lets the user repeat that order. Arguments built
 * by fragmentBundle carry an id and a list of items; the id becomes the toolbar title. onCreate
 * picks out the OrderItem entries, keeps those marked available, and appends a repeat row when any
 * exist. Tapping that row calls onOrderRepeate, which asks for confirmation and then, if some
 * items are unavailable, shows a warning naming them. Only after that does it ask the view model
 * to save the available items. LiveData from the view model drives the success dialog, the error
 * toasts and the progress bar.
 */
package com.melranor.screens.history.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.configModel.ConfigProvider
import com.melranor.ext.showReleaseToast
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.history.common.adapter.OrderAdapter
import com.melranor.screens.history.common.adapter.items.BaseOrderItem
import com.melranor.screens.history.common.components.OrderViewModel
import com.melranor8166.app.R
import javax.inject.Inject

class OrderFragment : InjectAbstractFragment(), OrderRepeateListener {

    companion object {
        private const val ARG_ID: String = "id"
        private const val ARG_ITEMS: String = "items"

        /**
         * Either value may be null; a null id makes getTitle return an empty string, and a null
         * list leaves only the items that onCreate adds itself.
         */
        fun fragmentBundle(id: String?, items: ArrayList<BaseOrderItem>?): Bundle {
            return Bundle().apply {
                this.putString(ARG_ID, id)
                this.putParcelableArrayList(ARG_ITEMS, items)
            }
        }

        fun newInstance(args: Bundle?): OrderFragment {
            val orderFragment = OrderFragment()
            orderFragment.arguments = args
            return orderFragment
        }
    }

    private var id: String? = null
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: OrderViewModel
    private lateinit var adapter: OrderAdapter
    /**
     * Rows handed to the adapter: every argument item, plus one trailing repeat row when
     * availableItems is non-empty.
     */
    private val list = mutableListOf<BaseOrderItem>()
    /**
     * The OrderItem entries of list; they are passed to repeatOrder so that the unavailable ones
     * can be named.
     */
    private val orderItems = mutableListOf<OrderItem>()
    /**
     * OrderItem entries whose isAvailable is true; only these are saved, and their count sizes the
     * success message.
     */
    private val availableItems = mutableListOf<OrderItem>()
    @Inject
    lateinit var configProvider: ConfigProvider

    override fun getLayoutRes(): Int = R.layout.fragment_order_new

    override fun getTitle(): String = id ?: ""

    override fun showHomeInToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        id = arguments?.getString(ARG_ID)
        // Each list is cleared before it is refilled, so all three reflect only the current
        // arguments.
        list.clear()
        arguments?.getParcelableArrayList<BaseOrderItem>(ARG_ITEMS)?.let { list.addAll(it) }
        orderItems.clear()
        orderItems.addAll(list.filterIsInstance(OrderItem::class.java))
        availableItems.clear()
        availableItems.addAll(orderItems.filter { it.isAvailable })
        // Repeat-order button row (item type 4) is shown only when something can be reordered
        if (availableItems.isNotEmpty()) {
            list.add(BaseOrderItem(4))
        }
        // context!! throws if the fragment is not attached; this fragment is passed in as the
        // adapter's OrderRepeateListener.
        adapter = OrderAdapter(configProvider, GlideApp.with(context!!), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(com.melranor.reference.R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(com.melranor.reference.R.id.recyclerView).adapter = adapter
        adapter.submitList(list)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OrderViewModel::class.java)
        // Only a true status shows the success dialog, and null or false is ignored; clearStatus
        // is called right after the dialog is shown.
        viewModel.repeatStatus.observe(viewLifecycleOwner, Observer {
            if (it != null && it) {
                showInfoDialog(context!!, availableItems.size)
                viewModel.clearStatus()
            }
        })
        viewModel.error.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                context?.let { context: Context ->
                    context.showReleaseToast(it)
                }
            }
        })
        // A null status is treated like false and hides the progress bar.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            if (it != null && it) {
                requireView().findViewById<ProgressBar>(com.melranor.reference.R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(com.melranor.reference.R.id.progressBar).visibility = View.GONE
            }
        })
    }

    /**
     * Every order item is passed so that unavailable ones can be listed, but the save callback
     * stores only availableItems.
     */
    override fun onOrderRepeate() {
        repeatOrder(context!!, orderItems, {
            viewModel.saveItems(availableItems)
        })
    }

    private fun showInfoDialog(context: Context, itemsCount: Int) {
        // The plural form is chosen from itemsCount under the device locale's plural rules.
        val infoText: String = context.resources.getQuantityString(R.plurals.shop_items_dialog_repeat_success, itemsCount)
        AlertDialog
                .Builder(context)
                .setMessage(infoText)
                .setPositiveButton(context.getString(R.string.yes), null)
                .show()
    }

    private fun repeatOrder(context: Context, orderItems: List<OrderItem>?, saveFunction: () -> Unit) {
        var info: String = context.getString(R.string.do_repeat_order)
        showDialog(context, info, agreeListener(context, orderItems, saveFunction))
    }

    private fun agreeListener(context: Context, orderItems: List<OrderItem>?, saveFunction: () -> Unit): DialogInterface.OnClickListener {
        // The filter runs once, when the listener is built rather than when it is clicked. A null
        // orderItems gives null, which isNullOrEmpty treats as having no unavailable items.
        val itemsUnavailable: List<OrderItem>? = orderItems?.filter { !it.isAvailable }

        return DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            if (itemsUnavailable.isNullOrEmpty()) {
                saveFunction()
            } else {
                // Warn about unavailable items before saving the rest
                val productTitles: StringBuilder = StringBuilder()
                for (item: OrderItem in itemsUnavailable) {
                    productTitles.append(item.shopItem?.title)
                    productTitles.append(", ")
                }
                // Drops the trailing ", " after the last title; the loop ran at least once, so the
                // builder holds at least two characters. For the titles A and B, the text becomes
                // "A, B".
                productTitles.delete(productTitles.length - 2, productTitles.length)
                // The count of unavailable items selects the plural form, and the joined titles
                // fill its format argument.
                val info: String = context.resources.getQuantityString(
                        R.plurals.shop_items_dialog_repeat,
                        itemsUnavailable.size,
                        productTitles.toString()
                )
                // This second confirmation saves only through its positive button; choosing No
                // abandons the whole repeat.
                showDialog(context, info, DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    saveFunction()
                })
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through Yes, which runs positiveListener,
     * or No, which does nothing further.
     */
    fun showDialog(context: Context, info: String, positiveListener: DialogInterface.OnClickListener) {
        AlertDialog
                .Builder(context)
                .setCancelable(false)
                .setMessage(info)
                .setPositiveButton(context.getString(R.string.yes), positiveListener)
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }
}
