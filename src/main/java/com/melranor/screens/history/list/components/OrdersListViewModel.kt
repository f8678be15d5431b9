/*
 * Exposes a paged list of orders and a detail list for one selected order, both as LiveData for
 * the UI. Pages come from OrdersDataSourceFactory over the repository and are built by
 * LivePagedListBuilder on a single-thread executor. A boundary callback switches the screen type
 * to INITIAL when nothing loads and to NORMAL once a first item is loaded. Loading flags from the
 * current data source and from detail building feed one MediatorLiveData. makeOrderItems(order)
 * builds the detail rows on the io scheduler, and onCleared disposes that work and shuts the
 * executor down.
 */
package com.melranor.screens.history.list.components

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.api.serializable_items.shop_item.ShopItemCounted
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.history.common.adapter.items.BaseOrderItem
import com.melranor.screens.history.common.adapter.items.CabinetOrderInfoItem
import com.melranor.screens.history.common.adapter.items.ContactsOrderItem
import com.melranor.screens.history.common.adapter.items.OrderInfoItem
import com.melranor.screens.history.common.adapter.items.PriceInfoItem
import com.melranor.screens.history.list.ScreenType
import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor.screens.history.list.datasource.OrdersDataSource
import com.melranor.screens.history.list.datasource.OrdersDataSourceFactory
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.Executors

import javax.inject.Inject

class OrdersListViewModel @Inject constructor(
        private val repository: OrdersRepository,
        private val configProvider: ConfigProvider) : ViewModel() {

    /**
     * Pair of order id (empty when the order has none) and that order's rows; null is posted to
     * clear it or after a failed build.
     */
    private val _orderItems: MutableLiveData<Pair<String, ArrayList<BaseOrderItem>>> = MutableLiveData()
    private val _screenType: MutableLiveData<ScreenType> = MutableLiveData()
    /**
     * Loading flag owned by detail building, merged into loadingStatus beside the data source's
     * flag.
     */
    private val _loadingStatus = MutableLiveData<Boolean>()
    private val compositeDisposable = CompositeDisposable()

    val ordersLiveData: LiveData<PagedList<UniversalOrder>>
    val error: LiveData<Throwable>
    val orderItems: LiveData<Pair<String, ArrayList<BaseOrderItem>>>
        get() = _orderItems
    val screenType: LiveData<ScreenType>
        get() = _screenType
    /**
     * The two flags are not combined: the latest value from either source wins.
     */
    val loadingStatus = MediatorLiveData<Boolean>()

    private val dataSourceFactory by lazy {
        OrdersDataSourceFactory(repository)
    }

    private val callback by lazy {
        OrdersBoundaryCallback(_screenType)
    }

    /**
     * Calling create() here also builds dataSourceFactory during construction, before init runs.
     */
    private val ordersDataSource = dataSourceFactory.create() as OrdersDataSource

    /**
     * Pages of 50, with the next page requested once access comes within 20 items of the loaded
     * end; with placeholders off the list holds only loaded orders.
     */
    private val pagedListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(50)
            .setPageSize(50)
            .setPrefetchDistance(20)
            .build()

    /**
     * One thread, so page fetches run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    init {
        // switchMap re-subscribes whenever sourceLiveData emits a new source, so the status
        // follows the newest one.
        loadingStatus.addSource(Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.loadingStatus }) {
            loadingStatus.postValue(it)
        }
        loadingStatus.addSource(_loadingStatus) {
            loadingStatus.postValue(it)
        }
        error = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.error }

        // The builder asks dataSourceFactory for a new source each time the current one is
        // invalidated.
        ordersLiveData = LivePagedListBuilder(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor)
                .setBoundaryCallback(callback)
                .build()
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes any detail build still subscribed.
        compositeDisposable.clear()
        executor.shutdown()
    }

    fun refresh() {
        // Invalidating makes the paged list reload through a fresh source; nothing happens while
        // no source has been published.
        dataSourceFactory.sourceLiveData.value?.invalidate()
    }

    fun clear() {
        // Null tells observers that no order detail is shown.
        _orderItems.postValue(null)
    }

    @Throws(IOException::class)
    private fun makeOrderItems(list: List<ShopItemCounted>): List<OrderItem> {
        val items = repository.getItemsByIds(list.map { it.id })
        return list.map {
            val item = items?.find { item -> item.id == it.id }
            OrderItem(it.itemsCount, item, it.price, item != null) }
    }

    @SuppressLint("CheckResult")
    fun makeOrderItems(order: UniversalOrder) {
        compositeDisposable.add(Completable.fromAction {
            val list = arrayListOf<BaseOrderItem>()

            if (repository.isCabinet()) {
                list.add(CabinetOrderInfoItem(order.status, order.deliveryType))
            } else {
                list.add(OrderInfoItem(order.date, order.delivery?.type, order.payment?.title))
            }

            order.contactMap?.let {
                list.add(ContactsOrderItem(it))
            }

            // A non-null orderItems wins even when empty; cabinetOrderItems are looked up only
            // when orderItems is null.
            order.orderItems?.let {
                list.addAll(it)
            } ?: run {
                order.cabinetOrderItems?.let {
                    list.addAll(makeOrderItems(it))
                }
            }

            order.payment?.let {
                list.add(PriceInfoItem.newInstance(it, configProvider))
            }

            _orderItems.postValue((order.id ?: "") to list)
        }
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribeOn(Schedulers.io())
                .doOnError {
                    _orderItems.postValue(null)
                    Logger.e(TAG, it.message, it)
                }.subscribe({}, {}))
    }

    /**
     * INITIAL is posted when the first load is empty, and NORMAL once the first item is loaded.
     */
    class OrdersBoundaryCallback(private val liveData: MutableLiveData<ScreenType>) : PagedList.BoundaryCallback<UniversalOrder>() {

        override fun onZeroItemsLoaded() {
            super.onZeroItemsLoaded()
            liveData.postValue(ScreenType.INITIAL)
        }

        override fun onItemAtFrontLoaded(itemAtFront: UniversalOrder) {
            super.onItemAtFrontLoaded(itemAtFront)
            liveData.postValue(ScreenType.NORMAL)
        }

    }

    companion object {
        private const val TAG = "OrdersListViewModel"
    }
}
