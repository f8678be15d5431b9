/*
 * Shows the paged order history and reacts to OrdersListViewModel through LiveData. onCreate
 * injects viewModelFactory and takes the router, which onActivityCreated then needs. onViewCreated
 * builds the adapter before onActivityCreated starts observing, so the first page always has an
 * adapter to go to. A tapped order goes to makeOrderItems, and the resulting orderItems emission
 * opens the order screen. screenType switches the empty-state views on or off.
 */
package com.melranor.screens.history.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melranor.ReferenceApplication
import com.melranor.actions.CatalogClickListener
import com.melranor.listeners.CatalogListener
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.history.common.OrderFragment
import com.melranor.screens.history.list.adapter.OrdersListAdapter
import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor.screens.history.list.components.OrdersListViewModel
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes

import javax.inject.Inject

import ru.terrakok.cicerone.Router

class OrdersListFragment : InjectAbstractFragment(), OrderClickListener {
    private lateinit var listAdapter: OrdersListAdapter

    private lateinit var router: Router

    override fun getTitle(): String = getString(com.melranor8166.app.R.string.orders_history)

    private lateinit var viewModel: OrdersListViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun getLayoutRes() = com.melranor8166.app.R.layout.fragment_order_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = OrdersListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        (activity as? CatalogListener)?.let {
            requireView().findViewById<Button>(R.id.catalogButton).setOnClickListener(CatalogClickListener(it))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OrdersListViewModel::class.java)
        // Every observer is bound to viewLifecycleOwner, so it stops receiving values once the
        // view is destroyed and never touches views that no longer exist.
        viewModel.ordersLiveData.observe(viewLifecycleOwner, Observer<PagedList<UniversalOrder>> {
            listAdapter.submitList(it)
        })

        viewModel.error.observe(viewLifecycleOwner, Observer<Throwable> {
            Logger.showThrowable(it, context, this)
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // A null status counts as not loading and hides the spinner.
            if (it != null && it) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })

        viewModel.orderItems.observe(viewLifecycleOwner, Observer {
            // Navigation happens only for a non-null pair whose second element is non-empty. The
            // title is the order_number_x string, a space, then first; for example, order 42 gives
            // that string followed by " 42".
            if (it != null && !it.second.isNullOrEmpty()) {
                router.navigateTo(CiceroneScreens.OrderScreen(OrderFragment.fragmentBundle(
                        "${context?.getString(com.melranor8166.app.R.string.order_number_x)} ${it.first}",
                        it.second)))
            }
        })

        viewModel.screenType.observe(viewLifecycleOwner, Observer {
            it?.let { screenType ->
                when (screenType) {
                    ScreenType.NORMAL -> setNormalState()
                    ScreenType.INITIAL -> setInitialState()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the OK result and the INIT_LOAD request code are required before the list is
        // reloaded.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == RequestCodes.INIT_LOAD) {
            viewModel.refresh()
        }
    }

    override fun onDestroyView() {
        viewModel.clear()
        super.onDestroyView()
    }

    override fun onOrderClick(order: UniversalOrder) {
        // Nothing is shown here; the screen opens only when the orderItems observer receives a
        // non-empty list.
        viewModel.makeOrderItems(order)
    }

    /**
     * Shows the image, both texts and the catalog button as the empty-history state;
     * setNormalState hides exactly the same four views.
     */
    private fun setInitialState() {
        requireView().findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.titleTextView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.infoTextView).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.catalogButton).visibility = View.VISIBLE

    }

    private fun setNormalState() {
        requireView().findViewById<ImageView>(R.id.imageView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.titleTextView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.infoTextView).visibility = View.GONE
        requireView().findViewById<Button>(R.id.catalogButton).visibility = View.GONE
    }
}
